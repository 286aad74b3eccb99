package ranges;

// Base part of the RangesKt facade; nothing calls a member of it.
class RangesKt___RangesKt {
}
