package textchars;

// Base part of the CharsKt facade; nothing calls a member of it.
class CharsKt__CharJVMKt {
}
