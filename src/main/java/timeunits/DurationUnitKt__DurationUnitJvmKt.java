package timeunits;

// Base part of the DurationUnitKt facade; nothing calls a member of it.
class DurationUnitKt__DurationUnitJvmKt {
}
