package typing;

import kotlin.Metadata;
import kotlin.reflect.KVariance;

// Ordinal lookup tables for switches over KVariance.
@Metadata(
   mv = {1, 5, 1},
   k = 3
)
public final class VarianceOrdinalMap {
   public static final int[] $SwitchMap$typing$KVariance = new int[KVariance.values().length];
   public static final int[] $SwitchMap$typing$KVariance$;

   static {
      $SwitchMap$typing$KVariance[KVariance.IN.ordinal()] = 1;
      $SwitchMap$typing$KVariance[KVariance.INVARIANT.ordinal()] = 2;
      $SwitchMap$typing$KVariance[KVariance.OUT.ordinal()] = 3;
      $SwitchMap$typing$KVariance$ = new int[KVariance.values().length];
      $SwitchMap$typing$KVariance$[KVariance.INVARIANT.ordinal()] = 1;
      $SwitchMap$typing$KVariance$[KVariance.IN.ordinal()] = 2;
      $SwitchMap$typing$KVariance$[KVariance.OUT.ordinal()] = 3;
   }
}
