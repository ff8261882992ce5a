package storage

import com.matkit.base.activity.ListLoadedAction
import com.matkit.base.model.Customer
import com.matkit.base.model.LoyaltyCredentials
import com.matkit.base.model.Product
import com.matkit.base.model.ServiceRecord
import com.matkit.base.model.Showcase
import com.matkit.base.model.StorePage
import com.matkit.base.model.SyncRecord
import com.matkit.base.service.CollectionSaveCallback
import com.matkit.base.service.ShowcaseSaveAction
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

// The app's one store helper over the default Realm. Writes run in a transaction; the callback or
// action handed in runs once the write or read is done and gets its result.
object RealmStore {
    private val realm: Realm get() = Realm.getDefaultInstance()

    @JvmStatic fun findProduct(realm: Realm, productId: String?): Product? =
        realm.where(Product::class.java).findAll().firstOrNull { it.id == productId }

    @JvmStatic fun queryList(action: ListLoadedAction, ids: RealmList<String>) {
        val byId = realm.where(Product::class.java).findAll().associateBy { it.id }
        action.onChange(RealmResults(ids.mapNotNull { byId[it] }))
    }

    @JvmStatic fun saveCollections(collections: List<*>, callback: CollectionSaveCallback) {
        realm.executeTransaction { r -> collections.forEach { if (it != null) r.copyToRealmOrUpdate(it) } }
        callback.run()
    }

    @JvmStatic fun replaceShowcases(showcases: RealmList<Showcase>, action: ShowcaseSaveAction) {
        realm.executeTransaction { r -> r.delete(Showcase::class.java); showcases.forEach { r.copyToRealmOrUpdate(it) } }
        action.onChange(showcases)
    }

    // One set of loyalty credentials: the provider's latest.
    @JvmStatic fun saveLoyaltyCredentials(credentials: LoyaltyCredentials) =
        realm.executeTransaction { r -> r.delete(LoyaltyCredentials::class.java); r.copyToRealmOrUpdate(credentials) }

    @JvmStatic fun saveServiceRecord(record: ServiceRecord?) { if (record != null) realm.executeTransaction { it.copyToRealmOrUpdate(record) } }

    @JvmStatic fun saveSyncRecord(record: SyncRecord?) { if (record != null) realm.executeTransaction { it.copyToRealmOrUpdate(record) } }

    // The logged-in customer is the one stored.
    @JvmStatic fun getCustomer(realm: Realm): Customer? = realm.where(Customer::class.java).findAll().firstOrNull()

    // Not found: a detached page with no URL, so nothing loads.
    @JvmStatic fun getPage(id: String): StorePage =
        realm.where(StorePage::class.java).findAll().firstOrNull { it.id == id || it.handle == id } ?: StorePage(id)

    // Not found: a detached showcase with default settings.
    @JvmStatic fun getShowcase(realm: Realm, id: String?): Showcase =
        realm.where(Showcase::class.java).findAll().firstOrNull { it.id == id } ?: Showcase().also { it.id = id }
}
