/*
 * Checks three int tables indexed by KVariance ordinal: the first maps IN, INVARIANT and OUT to 1,
 * 2 and 3, and the other two map them to 2, 1 and 3.
 */
package typing;

import static org.junit.Assert.assertArrayEquals;

import kotlin.reflect.KVariance;
import org.junit.Test;

public class VarianceOrdinalMapTest {

    /**
     * Picks each table's entries at the IN, INVARIANT and OUT ordinals, whatever order the enum
     * declares them in.
     */
    private static int[] indexes(int[] table) {
        return new int[]{table[KVariance.IN.ordinal()], table[KVariance.INVARIANT.ordinal()],
                table[KVariance.OUT.ordinal()]};
    }

    @Test
    public void tablesGiveEachVarianceItsIndex() {
        // order checked: IN, INVARIANT, OUT
        assertArrayEquals(new int[]{1, 2, 3}, indexes(VarianceOrdinalMap.$SwitchMap$kotlin$reflect$KVariance));
        assertArrayEquals(new int[]{2, 1, 3}, indexes(VarianceOrdinalMap.$SwitchMap$kotlin$reflect$KVariance$));
        assertArrayEquals(new int[]{2, 1, 3}, indexes(VarianceOrdinalMapCopy.$SwitchMap$kotlin$reflect$KVariance));
    }
}
