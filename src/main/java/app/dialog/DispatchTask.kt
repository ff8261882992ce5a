package app.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.YuvImage
import android.os.Process
import android.os.StrictMode
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue

import com.facebook.login.widget.LoginButton
import com.google.android.exoplayer2.C
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.crypto.tink.internal.j_2
import com.matkit.MatkitApplication
import com.matkit.base.activity.chat.ChatScreen
import com.matkit.base.adapter.ChatListAdapter
import com.matkit.base.adapter.OrderShopifyAdapter
import com.matkit.base.fragment.CommonBlogFragment
import com.matkit.base.fragment.CommonEditProfileFragment
import com.matkit.base.fragment.CommonOrderFragment
import com.matkit.base.fragment.CommonPageFragment
import com.matkit.base.fragment.CommonShippingFragment
import com.matkit.base.fragment.GroupShowcaseFragment
import com.matkit.base.fragment.TolstoyFragment
import com.matkit.base.model.Chat
import com.matkit.base.model.ChatMessage
import com.matkit.base.model.CountryItem
import com.matkit.base.model.FontWeight
import com.matkit.base.model.IntegrationConfig
import com.matkit.base.model.ShippingInfo
import com.matkit.base.model.translate.TranslationItem
import com.matkit.base.service.BlogQuery
import com.matkit.base.service.QueryCallback
import com.matkit.base.util.AlertHelper
import com.matkit.base.util.AppUtils
import com.matkit.base.util.FontUtil
import com.matkit.base.util.TranslationCallback
import com.matkit.base.util.TranslationUtil
import com.uxcam.internals.fn
import com.uxcam.internals.fs
import com.uxcam.internals.ft

import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Callable

import app.callbacks.IntCallback
import app.chat.ChatScrollTask
import app.chat.ImageHolder
import app.components.ChatHolder
import app.components.LazyValue
import app.components.PendingResults
import app.data.RealmQueries
import app.decode.MetadataType
import app.extractor.SeekIndex
import app.extractor.UnseekableIndex
import app.guard.CrashGuard
import app.provider.ProvidedValue
import app.query.QueryBuilder
import app.res.R
import app.scan.ActivityHolder
import app.scan.ScanResultHolder
import app.screens.BlogCallback
import app.screens.OrderResponseHandler
import app.screens.ShowcasePagerAdapter
import app.source.PlayerHolder
import app.storefront.AddressInput
import app.storefront.BasketItem
import app.storefront.Dispatcher
import app.storefront.LineItemEdge
import app.storefront.OrderConnection
import app.storefront.OrderEdge
import app.storefront.ShippingAddress
import app.tabs.TabTitleStrategy
import app.track.ResultFuture
import app.track.ThreadConfig
import app.track.TrackLabelFormatter
import app.values.ValueSource

/**
 * Runnable that performs one of several deferred actions, chosen by [kind],
 * on the two objects it was created with.
 */
class DispatchTask(
    val `kind`: Int,
    val `first`: Any?,
    val `second`: Any?,
) : Runnable {
  /**
   * Picks one action by kind, casts first and second to the types that branch expects and runs it
   * on the calling thread. A pair that does not match its kind throws ClassCastException at the
   * cast, and any kind outside 0 to 28, negatives included, falls through to the last branch.
   */
  override fun run() {
    when (`kind`) {
      0 -> {
        // The finally block removes the queued entry from its queue even when its task throws, and
        // the exception still propagates to the caller.
        `first` as QueuedTask
        `second` as TaskQueue
        try {
          `first`.task.run()
        } finally {
          `second`.remove(`first`)
        }
      }
      1 -> {
        // At runtime this cast checks only that first is a one-argument function, because the
        // parameter type is erased.
        `first` as (Dispatcher) -> Unit
        `second` as Dispatcher
        `first`.invoke(`second`)
      }
      2 -> {
        `first` as LazyValue
        `second` as ProvidedValue
        // The check runs before the lock is taken and throws IllegalStateException once state is
        // no longer the EMPTY sentinel, so a value can be provided at most once.
        check(`first`.`state` === LazyValue.EMPTY) { "provide() can be called only once." }
        // Inside the lock the stored service is taken and cleared and the state is set, so the
        // service is invoked after the lock is released rather than while holding it.
        val handler = synchronized (`first`) {
          val service = `first`.service
          `first`.service = null
          `first`.state = `second`
          service
        }
        // The taken service gets the provided value. Throws NullPointerException when no service
        // had been stored.
        handler!!.invoke(`second`)
      }
      3 -> {
        `first` as PendingResults
        `second` as ProvidedValue
        // Under the lock, while results is still null the provided value is queued unevaluated in
        // waiting; once results exists, get() is called right away and its value appended. The
        // check and the add share the lock, so neither list can change between them.
        synchronized (`first`) { 
          if (`first`.results == null) {
            `first`.waiting.add(`second`)
          }
          else {
            `first`.results!!.add(`second`.get())
          }
        }
      }
      4 -> {
        // Kinds 4 and 5 only forward the pair to static methods on the types they are cast to.
        `fn`.c(`first` as fn, `second` as String)
      }
      5 -> {
        `first` as fs
        `second` as ft
        `fs`.a(`first`, `second`)
      }
      6 -> {
        // The priority and the optional StrictMode policy are applied to the current thread before
        // second runs, and this branch does not restore them afterwards.
        `first` as ThreadConfig
        `second` as Runnable
        Process.setThreadPriority(`first`.priority)
        `first`.policy?.let {
          StrictMode.setThreadPolicy(it)
        }
        `second`.run()
      }
      7 -> {
        // The callable's return value, or any Exception it throws, completes the ResultFuture held
        // in the formatter's wrapper. Throwables that are not Exception are not caught here.
        `first` as Callable<*>
        `second` as TrackLabelFormatter
        try {
          (`second`.wrapper as ResultFuture).set(`first`.call())
        } catch (exception: Exception) {
          (`second`.wrapper as ResultFuture).setException(exception)
        }
      }
      8 -> {
        `first` as TrackLabelFormatter
        `second` as ScanResultHolder
        // Builds the scan result intent. When the holder has a preview, the frame is first saved
        // as an image whose path is added as an extra.
        val holder = `first`.wrapper as ActivityHolder
        val activity = holder.activity
        var barCodeBitmapPath: String? = null
        if (holder.hasPreview) {
          // The YUV frame is compressed to JPEG at quality 90, then decoded with inSampleSize 2,
          // which halves each side: a 1280x720 frame becomes a 640x360 bitmap.
          val data = `second`.frame
          val plane = data.plane
          val img = YuvImage(plane.data, data.imageFormat, plane.width, plane.height, null)
          val baos = ByteArrayOutputStream()
          img.compressToJpeg(Rect(0, 0, plane.width, plane.height), 90, baos)
          val jdata = baos.toByteArray()
          val options = BitmapFactory.Options()
          options.inSampleSize = 2
          var result = BitmapFactory.decodeByteArray(jdata, 0, jdata.size, options)
          // A nonzero rotation is applied with a matrix, so a rotation of 90 turns the 640x360
          // bitmap into 360x640.
          if (data.rotation != 0) {
            val mat = Matrix()
            mat.postRotate(data.rotation.toFloat())
            result = Bitmap.createBitmap(result, 0, 0, result.width, result.height, mat, false)
          }
          // The bitmap is written at quality 100 to a temp file in the activity's cache directory.
          // On IOException the path stays null and no image extra is added.
          try {
            val bitmapFile = File
                .createTempFile("barcodeimage", ".jpg", activity.cacheDir)
            val bos = FileOutputStream(bitmapFile)
            result.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.close()
            barCodeBitmapPath = bitmapFile.getAbsolutePath()
          } catch (e: IOException) {
            Log.w("j", "Unable to create temporary file and store bitmap! $e")
          }
        }
        val intent = Intent("com.google.zxing.client.android.SCAN")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // The text and format are always added. The raw bytes are added only when present and
        // non-empty.
        intent.putExtra("SCAN_RESULT", `second`.text.text)
        intent.putExtra("SCAN_RESULT_FORMAT", `second`.text.format.toString())
        val rawBytes = `second`.text.rawBytes
        if (rawBytes != null && rawBytes.isNotEmpty()) {
          intent.putExtra("SCAN_RESULT_BYTES", rawBytes)
        }
        val metadata = `second`.text.resultMetadata
        // Each metadata extra is added only when its key has a value, and orientation is read as
        // any Number and passed as an Int.
        if (metadata != null) {
          if (metadata.containsKey(MetadataType.UPC_EAN_EXTENSION)) {
            intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata[MetadataType.UPC_EAN_EXTENSION]!!.toString()
            )
          }
          val orientation = metadata[MetadataType.ORIENTATION] as Number?
          if (orientation != null) {
            intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.toInt())
          }
          val ecLevel = metadata[MetadataType.ERROR_CORRECTION_LEVEL] as String?
          if (ecLevel != null) {
            intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel)
          }
          // Byte segments get numbered keys from zero, so two segments become
          // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
          val byteSegments = metadata[MetadataType.BYTE_SEGMENTS] as Iterable<ByteArray>?
          if (byteSegments != null) {
            var i = 0
            for (byteSegment in byteSegments) {
              intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment)
              i++
            }
          }
        }
        if (barCodeBitmapPath != null) {
          intent.putExtra("SCAN_RESULT_IMAGE_PATH", barCodeBitmapPath)
        }
        // The result is set with RESULT_OK before the holder is reset.
        activity.setResult(Activity.RESULT_OK, intent)
        holder.reset()
      }
      9 -> {
        `first` as String
        `second` as LoginButton
        // Settings for the key in first are loaded on the current thread and may be null. The
        // button update is then posted as kind 10 to the UI thread of the button's activity.
        val settings: AppSettings? = AppSettingsLoader.load(`first`, false)
        `second`.activity.runOnUiThread(DispatchTask(10, `second`, settings))
      }
      10 -> {
        `first` as LoginButton
        `second` as AppSettings?
        if (CrashGuard.isHidden(`first`)) return
        try {
          // The tooltip is shown only when settings were loaded, the tooltip is enabled and the
          // button is visible.
          if (`second` != null && `second`.tooltipEnabled && `first`.visibility == View.VISIBLE) {
            `first`.displayToolTip(`second`.tooltipText)
          }
        } catch (t: Throwable) {
          CrashGuard.report(`first`, t)
        }
      }
      11 -> {
        `first` as PlayerHolder
        `second` as SeekIndex
        // When icyHeaders are present, the seek index is replaced by an unseekable one with an
        // unset time, but the duration still comes from second.
        `first`.seekMap = if (`first`.icyHeaders == null) `second` else UnseekableIndex(C.TIME_UNSET)
        `first`.durationUs = `second`.getDurationUs()
        // The source counts as live only when its length is unknown and the duration is unset. The
        // data type then becomes 7, otherwise 1.
        `first`.live = `first`.lengthKnown == false && `second`.getDurationUs() == C.TIME_UNSET
        `first`.dataType = if (`first`.live) 7 else 1
        `first`.listener.onSourceInfoChanged(`first`.durationUs, `second`.isSeekable(), `first`.live)
        // The listener is told of the new info on every call, but the prepare step is attempted
        // only while prepared is false.
        if (`first`.prepared == false) {
          `first`.maybeFinishPrepare()
        }
      }
      12 -> {
        `first` as ChatScreen
        `second` as String
        `first`.addMessage(`second`)
      }
      13 -> {
        `first` as ChatHolder
        `second` as ChatMessage
        val ui = `first`.screen
        val adapter = ui.adapter
        (MatkitApplication.instance.getChatMap().get(adapter.chat.id) as Chat).messages.add(`second`)
        adapter.notifyItemInserted(adapter.items.size - 1)
        // The scroll task is posted to the message list, so it runs on a later turn of the UI
        // message queue.
        ui.messageList.post(ChatScrollTask(ui, 2))
      }
      14 -> {
        `first` as ImageHolder
        `second` as Bitmap
        `first`.imageView.setImageBitmap(`second`)
      }
      15 -> {
        `first` as ChatListAdapter.ViewHolder
        `second` as View
        `first`.onLongClick(`second`)
      }
      16 -> {
        `first` as OrderShopifyAdapter
        `second` as BasketItem
        // After the two static calls on the basket item, the activity class registered under
        // "basket" is started from the adapter's context.
        j_2.q()
        j_2.G(`second`)
        val clazz = AppUtils.getActivityClass("basket", false) as Class<*>
        `first`.context.startActivity(Intent(`first`.context, clazz))
      }
      17 -> {
        `first` as CommonBlogFragment
        `second` as String
        val currentUrl = `first`.currentUrl
        // The blog query is built from the given string and the fragment's current URL and
        // enqueued on the graph client. Its result reaches the BlogCallback later and
        // asynchronously.
        val fetchOnSuccess = BlogCallback(`first`, 0)
        val query = QueryBuilder.build(AppUtils.getQueryArguments(), BlogQuery(1, `second`, currentUrl))
        MatkitApplication.instance.getGraphClient().queryGraph(query).enqueue(QueryCallback(fetchOnSuccess,
            query
        , 1))
      }
      18 -> {
        `first` as CommonEditProfileFragment
        `second` as Array<*>?
        AlertHelper(`first`.getSafeContext()).showMessage(if (`second` != null && `second`.isNotEmpty()) {
          `second`[0] as String
        } else
            `first`.getString(R.string.ann_error_has_occured) .toString(), `first`.getString(R.string.button_title_ok).toString(), null)
      }
      19 -> {
        `first` as CommonOrderFragment
        `second` as OrderConnection
        // The empty view and progress bar are hidden on every call. With translation off, the
        // adapter is built straight from the order edges.
        `first`.emptyView.setVisibility(View.GONE)
        `first`.progressBar.setVisibility(View.GONE)
        if (TranslationUtil.isEnabled()) {
          val edgeList = `second`.getField("edges") as kotlin.collections.List<OrderEdge>
          val responseHandler = OrderResponseHandler(`first`, `second`)
          // The first integration check and the final else pass an empty array to the response
          // handler. Only the second integration collects texts to translate.
          if (IntegrationConfig.isActive("langshop")) {
            responseHandler.onResponse(arrayOf<Any>(), false)
          }else if(IntegrationConfig.isActive("weglot")){
            // For each order i and line item x, a non-empty title gives a keyName item, and a
            // variant title gives a keyVariantType item unless it is empty or equals "Default
            // Title" or "Default", ignoring case. An order with items Shirt/Red and Hat/Default
            // Title yields (0,0,keyName), (0,0,keyVariantType) and (0,1,keyName); index and
            // position record where each translation goes back.
            val translateDataList = ArrayList<TranslationItem>()
            for (i in 0 until edgeList.size) {
              val edge = edgeList[i]
              val tempTranslateDataList = ArrayList<TranslationItem>()
              if (edge.node != null && edge.node.lineItems != null && edge.node.lineItems.edges != null && edge.node.lineItems.edges.size > 0) {
                for (x in 0 until edge.node.lineItems.edges.size) {
                  if (!TextUtils.isEmpty((edge.node.lineItems.edges.get(x)as LineItemEdge).node.title)) {
                    val translateData = TranslationItem()
                    translateData.index = i
                    translateData.key = "keyName"
                    translateData.type = "order"
                    translateData.text = (edge.node.lineItems.edges.get(x)as LineItemEdge).node.title
                    translateData.position = x
                    tempTranslateDataList.add(translateData)
                  }
                  if ((edge.node.lineItems.edges.get(x)as LineItemEdge).node.variant != null && !TextUtils.isEmpty((edge.node.lineItems.edges.get(x)as LineItemEdge).node.variant.title)
                    && (!"Default Title".equals((edge.node.lineItems.edges.get(x)as LineItemEdge).node.variant.title, true)
                        && !"Default".equals((edge.node.lineItems.edges.get(x)as LineItemEdge).node.variant.title, true))
                    ) {
                    val translateData = TranslationItem()
                    translateData.index = i
                    translateData.key = "keyVariantType"
                    translateData.type = "order"
                    translateData.text = (edge.node.lineItems.edges.get(x)as LineItemEdge).node.variant.title
                    translateData.position = x
                    tempTranslateDataList.add(translateData)
                  }
                }
              }
              translateDataList.addAll(tempTranslateDataList)
            }
            val language = TranslationUtil.getLanguage()
            // The callback gets the collected items, the original edges and the handler, so the
            // results can be matched back by index and position.
            TranslationUtil.translate(TranslationCallback(translateDataList, edgeList, responseHandler, 5), language, translateDataList)
          }
          else {
            responseHandler.onResponse(arrayOf<Any>(), false)
          }
        }else {
          `first`.recyclerView
              .setAdapter(OrderShopifyAdapter(`second`.getField("edges") as List<*>, `first`.getActivity(),
                  `first`.progressBar
              )
              )
        }
      }
      20 -> {
        `first` as CommonOrderFragment
        `second` as Array<Any>
        // The warning title and button text are upper-cased in the default locale. The message is
        // String.valueOf of the first element, so an empty array throws and a null element shows
        // as "null".
        `first`.progressBar.setVisibility(View.GONE)
        val alertUtil = AlertHelper(`first`.getSafeContext())
        alertUtil.showIconMessage(R.drawable.warning_icon,
            `first`.getString(R.string.alert_title_warning).uppercase(Locale.getDefault()), java.lang.String.valueOf(`second`[0]),
            `first`.getString(R.string.button_title_ok).uppercase(Locale.getDefault()), null
        )
      }
      21 -> {
        `first` as CommonPageFragment
        `second` as String
        // The page is looked up by the given id. Nothing loads when it is missing or its URL is
        // empty, and the two static calls run only when it also has a handle.
        `first`.page = RealmQueries.getPage(`second`)
        if (`first`.page != null && !TextUtils.isEmpty(`first`.page.getUrl())) {
          if (!TextUtils.isEmpty(`first`.page.getHandle())) {
            j_2.q()
            j_2.A(`first`.page)
          }
          `first`.webView.loadUrl(AppUtils.fixUrl(`first`.page.getUrl(), true))
        }
      }
      22 -> {
        `first` as CommonShippingFragment
        `second` as ShippingAddress
        // Each field is set only when its value is non-null, so fields whose value is null keep
        // their current text.
        if (`second`.getCompany() != null) {
          `first`.companyText.setText(`second`.getCompany())
        }
        if (`second`.getAddress1() != null) {
          `first`.address1Text.setText(`second`.getAddress1())
        }
        if (`second`.getAddress2() != null) {
          `first`.address2Text.setText(`second`.getAddress2())
        }
        if (`second`.getCity() != null) {
          `first`.cityText.setText(`second`.getCity())
        }
        // Presence is tested on the "country" field, but the code comes from getCountryCode. The
        // picker default is set first so the country name can be read back from it.
        if (`second`.getField("country") as String? != null) {
          `first`.countryCode = `second`.getCountryCode().toString()
          ShippingInfo.countryCode = `first`.countryCode
          `first`.countryPicker.setDefaultCountryUsingNameCode(`first`.countryCode)
          `first`.countryName = `first`.countryPicker.getDefaultCountryName()
          `first`.setSelectedCountry(CountryItem(`first`.getContext(),
              `first`.countryCode.replace("İ", "I")))
          `first`.countryText.setText(`first`.countryName)
        }
        if (`second`.getZip() != null) {
          `first`.zipText.setText(`second`.getZip())
        }
        if (`second`.getField("name") as String? != null) {
          // The cap-words input type is set before the text.
          `first`.nameText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
          `first`.nameText.setText(`second`.getField("name") as String)
        }
        if (`second`.getProvince() != null) {
          `first`.provinceText.setText(`second`.getProvince())
        }
        if (`second`.getField("phone") as String? != null) {
          `first`.phoneText.setText(`second`.getField("phone") as String)
        }
      }
      23 -> {
        `first` as CommonShippingFragment
        `second` as AddressInput?
        val realm = Realm.getDefaultInstance()
        val selectedCustomer = RealmQueries.getCustomer(realm)
        var defaultEmail = ""
        // The email comes from the stored customer when not in guest mode and the customer's email
        // is non-empty, otherwise from the "email" preference when that is non-empty, otherwise it
        // stays empty.
        if (!MatkitApplication.instance.guestMode && selectedCustomer != null && !TextUtils.isEmpty(selectedCustomer.getEmail())) {
          defaultEmail = selectedCustomer.getEmail().toString()
        }else {
          if (!MatkitApplication.instance.preferences.getString("email", "").equals("")) {
            defaultEmail = MatkitApplication.instance.preferences.getString("email", "").toString()
          }
        }
        `first`.emailText.setText(defaultEmail)
        // Address fields are copied only when an input was given, and each one only when it is
        // present.
        if (`second` != null) {
          if (`second`.address1 != null) {
            `first`.address1Text.setText(`second`.address1.value as CharSequence?)
          }
          if (`second`.address2 != null) {
            `first`.address2Text.setText(`second`.address2.value as CharSequence?)
          }
          if (`second`.city != null) {
            `first`.cityText.setText(`second`.city.value as CharSequence?)
          }
          // This branch sets the selected country before the picker default, the reverse of kind
          // 22. The name is still read from the picker afterwards.
          if (`second`.country != null && `second`.country.value != null) {
            `first`.countryCode = `second`.country.value as String
            ShippingInfo.countryCode = `first`.countryCode
            `first`.setSelectedCountry(CountryItem(`first`.getContext(),
                `first`.countryCode.replace("İ",
                    "I"
                )))
            `first`.countryPicker.setDefaultCountryUsingNameCode(`first`.countryCode)
            `first`.countryName = `first`.countryPicker.getDefaultCountryName()
            `first`.countryText.setText(`first`.countryName)
          }
          if (`second`.zip != null) {
            `first`.zipText.setText(`second`.zip.value as CharSequence?)
          }
          // The name is set only when both parts exist and is formatted as "first last", so Ada
          // and Lovelace give "Ada Lovelace". A null value inside either part is formatted as the
          // text "null".
          if (`second`.firstName != null && `second`.lastName != null) {
            `first`.nameText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            `first`.nameText.setText(String.format("%s %s", `second`.firstName.value, `second`.lastName.value))
          }
          if (`second`.province != null) {
            `first`.provinceText.setText(`second`.province.value as CharSequence?)
          }
          if (`second`.phone != null) {
            `first`.phoneText.setText(`second`.phone.value as CharSequence?)
          }
        }
      }
      24 -> {
        `first` as GroupShowcaseFragment
        `second` as View
        // The pager adapter becomes null when the fragment has no activity.
        `first`.getViewPager().setAdapter(`first`.getActivity()?.let { ShowcasePagerAdapter(`first`, it) })
        if (`first`.getSafeContext() != null) {
          val tabLayout = `second`.findViewById<TabLayout>(R.id.tabLayout)
          tabLayout.setTabTextColors(`first`.getSafeContext().resources.getColor(R.color.color_69),
              AppUtils.getThemeColor())
          tabLayout.setSelectedTabIndicatorColor(AppUtils.getThemeColor())
          // More than three categories always scroll. With three or fewer, the stored showcase's
          // flag decides, so four categories scroll and two scroll only if the showcase says so.
          if (`first`.categories.size > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
          } else if (RealmQueries.getShowcase(Realm.getDefaultInstance(),
                  `first`.showcaseId
              ).hasScrollableTabs()
          ) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE)
          } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED)
          }
          // The mediator is attached after the mode is chosen, and the tabs are still attached
          // when fewer than two categories hide the layout.
          TabLayoutMediator(tabLayout, `first`.getViewPager(), TabTitleStrategy(`first`, 10)).attach()
          if (`first`.categories.size < 2) {
            tabLayout.setVisibility(View.GONE)
          }
          // The first child of the TabLayout is taken as the tab strip. Each TextView inside each
          // tab gets the medium font, and a failed lookup is ignored, which leaves the default
          // typeface.
          val tabStrip = tabLayout.getChildAt(0) as ViewGroup
          for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i) as ViewGroup
            for (j in 0 until tabView.childCount) {
              val tabViewChild = tabView.getChildAt(j)
              if (tabViewChild is TextView) {
                try {
                  tabViewChild.typeface = FontUtil.getTypeface(`first`.getSafeContext(),
                      `first`.getSafeContext().getString(AppUtils.getFontResId(FontWeight.MEDIUM.toString(),
                          null)))
                } catch (ignored: Exception) {
                }
              }
            }
          }
        }
      }
      25 -> {
        `first` as TolstoyFragment
        `second` as String
        `first`.handleResult(`second`)
      }
      26 -> {
        `first` as ValueSource
        `second` as IntCallback
        // The next value is pulled and handed to the callback synchronously on the same thread.
        val value = `first`.nextValue()
        `second`.onValue(value)
      }
      27 -> {
        `first` as ViewTransition
        `second` as Array<View>
        // Kinds 27 and 28 only forward the pair to static methods on the types they are cast to.
        ViewTransition.a(`first`, `second`)
      }
      28 -> {
        `first` as ResourcesCompat.FontCallback
        `second` as Typeface
        ResourcesCompat.FontCallback.a(`first`, `second`)
      }
      else -> {
        // Handles every kind not matched above by forwarding to a static method on DispatchQueue.
        DispatchQueue.a(`first` as DispatchQueue, `second` as Runnable)
      }
    }
  }
}
