/*
 * Holds double constants for Euler's number and pi, plus two static methods with empty bodies. The
 * private constructor stops instantiation, and other members come from MathKt__MathJVMKt.
 */
package mathutil;

import kotlin.Metadata;
import kotlin.SinceKotlin;

@Metadata(
   mv = {1, 5, 1},
   d1 = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"},
   xi = 1,
   k = 4
)
public final class MathKt extends MathKt__MathJVMKt {
   public static final double E = 2.718281828459045;
   public static final double PI = 3.141592653589793;

   private MathKt() {
   }

   @SinceKotlin(
      version = "1.2"
   )
   public static void reserveOne() {
   }

   @SinceKotlin(
      version = "1.2"
   )
   public static void reserveTwo() {
   }
}
