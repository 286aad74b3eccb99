/*
 * Checks CallableReference through a subclass that counts its computeReflected calls. The test
 * reads back the name, signature, bound receiver and owner the reference was built with. It then
 * checks that every KCallable method the reference forwards goes to the reflected object, which is
 * computed only once. A reference whose reflected object is itself must throw
 * KotlinReflectionNotSupportedError on every forwarded call.
 */
package reflection;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KCallable;
import kotlin.reflect.KClass;
import org.junit.Test;

public class CallableReferenceTest {

    /**
     * computed counts how often the base class asks for the reflected object, and a null target
     * makes the reference its own reflected object.
     */
    static class Ref extends CallableReference {
        final KCallable target;
        int computed;

        Ref(KCallable target, Object receiver, boolean topLevel) {
            // String is the owner class, and topLevel chooses whether getOwner gives a class or a
            // package.
            super(receiver, String.class, "length", "length()I", topLevel);
            this.target = target;
        }

        Ref() {
            this.target = null;
        }

        @Override
        protected KCallable computeReflected() {
            computed++;
            return target == null ? this : target;
        }
    }

    @Test
    public void reportsWhatItWasBuiltWithAndForwardsToTheReflected() {
        List<String> seen = new ArrayList<>();
        // The proxy records each method name and answers TRUE for boolean methods, its first
        // argument for call and callBy, and null otherwise.
        KCallable target = (KCallable) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{KCallable.class}, (p, m, a) -> {
                    seen.add(m.getName());
                    return m.getReturnType() == boolean.class ? Boolean.TRUE
                            : m.getName().startsWith("call") ? a[0] : null;
                });
        Ref ref = new Ref(target, "abc", false);
        assertEquals("length", ref.getName());
        assertEquals("length()I", ref.getSignature());
        assertEquals("abc", ref.getBoundReceiver());
        assertTrue(ref.getOwner() instanceof KClass);
        assertEquals(String.class, ((ClassBasedDeclarationContainer) ref.getOwner()).getJClass());
        Map<Object, Object> args = Collections.emptyMap();
        // call takes varargs, so the proxy's first argument is the array holding x.
        assertArrayEquals(new Object[]{"x"}, (Object[]) ref.call("x"));
        assertSame(args, ref.callBy(args));
        ref.getParameters();
        ref.getVisibility();
        ref.getAnnotations();
        ref.getTypeParameters();
        ref.getReturnType();
        assertTrue(ref.isFinal() && ref.isOpen() && ref.isAbstract() && ref.isSuspend());
        assertEquals(Arrays.asList("call", "callBy", "getParameters", "getVisibility", "getAnnotations",
                "getTypeParameters", "getReturnType", "isFinal", "isOpen", "isAbstract", "isSuspend"), seen);
        // Eleven forwarded calls but only one computeReflected, so the result is kept after the
        // first.
        assertEquals(1, ref.computed);
        assertSame(target, ref.getReflected());

        // a top-level owner is a package, not a class
        Ref top = new Ref(target, "abc", true);
        assertFalse(top.getOwner() instanceof KClass);
        assertEquals(String.class, ((ClassBasedDeclarationContainer) top.getOwner()).getJClass());
    }

    @Test
    public void selfReflectedReferenceThrowsOnEveryForwardedCall() {
        Ref ref = new Ref();
        // The no-argument constructor leaves the receiver as NO_RECEIVER and sets no owner.
        assertSame(CallableReference.NO_RECEIVER, ref.getBoundReceiver());
        assertNull(ref.getOwner());
        List<Runnable> calls = Arrays.asList(ref::call, () -> ref.callBy(null), ref::getParameters,
                ref::getVisibility, ref::getAnnotations, ref::getTypeParameters, ref::getReturnType,
                ref::isFinal, ref::isOpen, ref::isAbstract, ref::isSuspend);
        // Each forwarded method must throw KotlinReflectionNotSupportedError instead of calling
        // itself through the reflected object.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("no error");
            } catch (KotlinReflectionNotSupportedError expected) {
            }
        }
    }
}
