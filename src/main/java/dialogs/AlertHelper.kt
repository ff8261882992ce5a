/*
 * Makes the util AlertHelper type reachable under the dialogs package name.
 */
package dialogs

typealias AlertHelper = com.matkit.base.util.AlertHelper
