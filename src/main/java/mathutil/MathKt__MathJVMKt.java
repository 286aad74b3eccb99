package mathutil;

// Base part of the MathKt facade; nothing calls a member of it.
class MathKt__MathJVMKt {
}
