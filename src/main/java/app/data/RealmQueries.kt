/*
 * Gives storage.RealmStore the name RealmQueries inside the app.data package.
 */
package app.data

typealias RealmQueries = storage.RealmStore
