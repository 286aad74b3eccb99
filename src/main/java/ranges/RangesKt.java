/*
 * Declares only a private constructor, so it cannot be instantiated; its members are inherited.
 */
package ranges;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   d1 = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"},
   xi = 1,
   k = 4
)
public final class RangesKt extends RangesKt___RangesKt {
   private RangesKt() {
   }
}
