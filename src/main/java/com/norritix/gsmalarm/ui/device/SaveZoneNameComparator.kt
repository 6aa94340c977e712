package com.norritix.gsmalarm.ui.device

/** Orders zone name entries by their zone number. */
class SaveZoneNameComparator<T> : Comparator<T> {
    /**
     * Elements must be Map.Entry, or the cast throws. Keys sort numerically, so 2 precedes 10.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as Map.Entry<Int, *>).key, (b as Map.Entry<Int, *>).key)
}
