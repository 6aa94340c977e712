package com.norritix.gsmalarm.ui.device

/** Formats a zone name entry as "number:name". */
internal object SaveZoneNameContentFormatter : (Map.Entry<Int, String>) -> CharSequence {
    /**
     * Entry 3 to "Door" gives "3:Door"; the name is not escaped.
     */
    override fun invoke(it: Map.Entry<Int, String>): CharSequence = "${it.key}:${it.value}"
}
