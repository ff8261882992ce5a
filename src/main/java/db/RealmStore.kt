/*
 * Makes storage.RealmStore reachable under the db package name; both names refer to one object.
 */
package db

typealias RealmStore = storage.RealmStore
