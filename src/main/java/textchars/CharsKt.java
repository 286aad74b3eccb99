/*
 * Declares only a private constructor, so it cannot be instantiated; its members are inherited.
 */
package textchars;

import kotlin.Metadata;

@Metadata(
   mv = {1, 5, 1},
   d1 = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"},
   xi = 1,
   k = 4
)
public final class CharsKt extends CharsKt__CharJVMKt {
   private CharsKt() {
   }
}
