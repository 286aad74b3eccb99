/*
 * Both arrays are indexed by KVariance ordinal and give 1-based case numbers; any slot left
 * unassigned stays 0. The first numbers IN, INVARIANT and OUT as 1, 2 and 3, while the second
 * numbers INVARIANT, IN and OUT in that order. For example, IN looks up 1 in the first array and 2
 * in the second.
 */
package typing;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

// Ordinal lookup tables for switches over KVariance.
@Metadata(
   mv = {1, 5, 1},
   k = 3
)
public final class VarianceOrdinalMap {
   public static final int[] $SwitchMap$kotlin$reflect$KVariance = new int[KVariance.values().length];
   public static final int[] $SwitchMap$kotlin$reflect$KVariance$;

   static {
      $SwitchMap$kotlin$reflect$KVariance[KVariance.IN.ordinal()] = 1;
      $SwitchMap$kotlin$reflect$KVariance[KVariance.INVARIANT.ordinal()] = 2;
      $SwitchMap$kotlin$reflect$KVariance[KVariance.OUT.ordinal()] = 3;
      // The second array is a blank final, so it must be created in this static block before it is
      // filled.
      $SwitchMap$kotlin$reflect$KVariance$ = new int[KVariance.values().length];
      $SwitchMap$kotlin$reflect$KVariance$[KVariance.INVARIANT.ordinal()] = 1;
      $SwitchMap$kotlin$reflect$KVariance$[KVariance.IN.ordinal()] = 2;
      $SwitchMap$kotlin$reflect$KVariance$[KVariance.OUT.ordinal()] = 3;
   }
}
