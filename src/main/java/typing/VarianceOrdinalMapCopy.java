package typing;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

// Ordinal lookup table for switches over KVariance.
@Metadata(
   mv = {1, 5, 1},
   k = 3
)
public final class VarianceOrdinalMapCopy {
   public static final int[] $SwitchMap$typing$KVariance = new int[KVariance.values().length];

   static {
      $SwitchMap$typing$KVariance[KVariance.INVARIANT.ordinal()] = 1;
      $SwitchMap$typing$KVariance[KVariance.IN.ordinal()] = 2;
      $SwitchMap$typing$KVariance[KVariance.OUT.ordinal()] = 3;
   }
}
