/*
 * Shows TinkCipherManager cannot be created, because KeyStoreHelper's static set-up throws. The
 * JVM reports the first failure as ExceptionInInitializerError and every later use as
 * NoClassDefFoundError.
 */
package app.crypto;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TinkCipherManagerTest {

    @Test
    public void hiddenKeyAliasStopsKeyStoreHelperAndSoTinkCipherManager() throws Exception {
        // KeyStoreHelper's spec is built for alias "" at class load: Android rejects an empty alias,
        // so the manager fails before any Tink keyset is made, and later uses find the class unusable
        try {
            TinkCipherManager.getInstance(RuntimeEnvironment.getApplication());
            fail("no error");
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
            assertTrue(e.getCause().getMessage().contains("keystoreAlias"));
        }
        try {
            // The JVM never runs a failed class initializer again, so the second call fails at
            // once, naming the class.
            TinkCipherManager.getInstance(RuntimeEnvironment.getApplication());
            fail("no error");
        } catch (NoClassDefFoundError e) {
            assertTrue(e.getMessage().contains("KeyStoreHelper"));
        }
    }
}
