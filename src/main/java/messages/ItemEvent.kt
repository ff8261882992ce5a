/*
 * Event carrying one list item, held by a read-only reference.
 */
package messages

import com.matkit.base.model.ListItem

class ItemEvent(val item: ListItem)
