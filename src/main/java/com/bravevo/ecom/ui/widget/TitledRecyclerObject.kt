/*
 * Selectable title and value pair; equals and hashCode ignore isChecked, so toggling it keeps
 * items equal.
 */
package com.bravevo.ecom.ui.widget

class TitledRecyclerObject(var isChecked: Boolean, val title: String, val value: String) {
    override fun equals(other: Any?) = other is TitledRecyclerObject && other.title == title && other.value == value

    override fun hashCode() = 31 * title.hashCode() + value.hashCode()
}
