/*
 * Declares only a private constructor, so this holder cannot be instantiated; its members come
 * from its superclass.
 */
package timeunits;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   d1 = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt", "kotlin/time/DurationUnitKt__DurationUnitKt"},
   xi = 1,
   k = 4
)
public final class DurationUnitKt extends DurationUnitKt__DurationUnitJvmKt {
   private DurationUnitKt() {
   }
}
