/*
 * Acts as one object that fills many callback roles. The constructor stores an integer index that
 * picks the role, and a wrapper that holds the object the role works on. Nearly every method casts
 * wrapper to one type, so calling a method that belongs to another role throws. The roles cover
 * phone-number regex matching, barcode results, fullscreen toggling, transport scheduler and
 * component wiring, Kotlin class lookup, annotation visiting, disk cache creation, Bugsnag key
 * checks and media track naming. Track naming runs from buildTrackName through buildRoleLabel and
 * getLanguageLabel into joinNonEmpty, and each of those needs a Resources wrapper from the
 * index-24 constructor.
 */
package app.track

import app.dialog.DispatchTask
import app.dialog.PatternCache
import app.dialog.PatternMap
import app.res.R
import app.scan.ActivityHolder
import app.scan.BarcodeCallback
import app.scan.ScanResultHolder

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import animation.FadeAnimationFactory
import animation.ViewFader

import cache.DiskCacheFactory
import cache.DiskCacheWrapper

import collect.LruMap

import com.bugsnag.android.ConfigInternal
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.request.animation.GlideAnimation
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.BackendRegistryFactory
import com.google.android.datatransport.runtime.Clock
import com.google.android.datatransport.runtime.ClockFactory
import com.google.android.datatransport.runtime.ComponentFactory
import com.google.android.datatransport.runtime.ConfigValue
import com.google.android.datatransport.runtime.ExecutorFactory
import com.google.android.datatransport.runtime.Flag
import com.google.android.datatransport.runtime.InstanceFactory
import com.google.android.datatransport.runtime.PackageNameFactory
import com.google.android.datatransport.runtime.SchedulerConfig
import com.google.android.datatransport.runtime.SchedulerFactory
import com.google.android.datatransport.runtime.SchemaManagerFactory
import com.google.android.datatransport.runtime.TransportRuntimeComponent
import com.google.android.datatransport.runtime.UploaderFactory
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.ui.TrackNameProvider
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper
import com.google.i18n.phonenumbers.Phonemetadata.PhoneNumberDesc
import com.google.i18n.phonenumbers.internal.RegexCache
import com.matkit.base.activity.PreviewConfigActivity
import com.matkit.base.activity.ScanActivity
import com.matkit.base.fragment.CommonUrlFragment
import com.matkit.base.util.FullscreenListener

import dagger.internal.DoubleCheck
import dagger.internal.Factory

import java.io.File
import java.util.Arrays
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.regex.Pattern

import javax.inject.Provider

import kotlin.jvm.internal.Ref

import reflect.AnnotationArgumentVisitor
import reflect.AnnotationArrayArgumentVisitor
import reflect.AnnotationVisitor
import reflect.ArrayValueCollector
import reflect.ClassDescriptor
import reflect.ClassFinderRequest
import reflect.ClassId
import reflect.ClassLiteralValue
import reflect.DescriptorMapper
import reflect.KotlinJvmBinaryClass
import reflect.Name
import reflect.Neighbors
import reflect.ReflectKotlinClass
import reflect.ReflectKotlinClassFinder
import reflect.SourceElement
import reflect.SpecialJvmAnnotations

/**
 * Shared implementation of several callbacks; [index] selects the role and [wrapper] holds
 * the object that role works on.
 */
class TrackLabelFormatter : AnnotationVisitor, BarcodeCallback, Neighbors, DataFetcher<Any?>, GlideAnimation<Any?>, FullscreenListener,
        AnnotationArgumentVisitor, Factory<Any>, DisplayHelper, TrackNameProvider,
        ActivityResultCallback<Any?> {

    /**
     * Picks the role. toString and onActivityResult branch on it directly. The other methods count
     * on the constructor having stored a wrapper of the type they cast to.
     */
    @JvmField
    val index: Int

    /**
     * Public and mutable, so callers can also assign it after construction. No method reassigns
     * it.
     */
    @JvmField
    var wrapper: Any? = null

    /**
     * Leaves wrapper null, so a caller must assign wrapper before calling any method that casts
     * it.
     */
    constructor(index: Int, flag: Boolean) {
        this.index = index
    }

    constructor(binaryClass: KotlinJvmBinaryClass) {
        index = 16
        wrapper = binaryClass
    }

    /**
     * General form: the caller supplies both the role and its object. An example is the
     * Ref.BooleanRef that visitAnnotation sets.
     */
    constructor(wrapper: Any?, index: Int) {
        this.index = index
        this.wrapper = wrapper
    }

    /**
     * The DiskCacheFactory stored here is what createDiskCache reads its context and directory
     * name from.
     */
    constructor(context: Context) {
        index = 4
        wrapper = DiskCacheFactory(context)
    }

    constructor(index: Int) {
        this.index = index
        // For this constructor the index alone decides the wrapper. Any index not listed gets an
        // LruMap of 500 entries.
        wrapper = when (index) {
            8 -> Bundle()
            // matchesRegex uses this cache to turn number patterns into compiled Patterns.
            9 -> RegexCache(100)
            14 -> LinkedHashMap<Any?, Any?>()
            // Makes this instance a holder for the event clock. buildComponent creates one of
            // these and passes it to the scheduler.
            18 -> ClockFactory.EVENT_CLOCK
            20 -> {
                // getPattern reads and writes this PatternCache, locking on the cache object
                // itself.
                val cache = PatternCache()
                cache.size = 100
                cache.map = PatternMap(134, 1, cache)
                cache
            }
            // appendField fills this builder, and toString returns its text.
            22 -> StringBuilder()
            else -> LruMap(500)
        }
    }

    /**
     * findKotlinClass loads classes through this loader.
     */
    constructor(classLoader: ClassLoader) {
        index = 7
        wrapper = classLoader
    }

    /**
     * Builds the Bugsnag config at index 21. An empty key throws before any other check. A
     * non-empty key of the wrong shape only logs a warning and still produces a ConfigInternal.
     */
    constructor(apiKey: String) {
        index = 21
        if (apiKey.length == 0) {
            throw IllegalArgumentException("No Bugsnag API Key set")
        }
        // A valid key is 32 lowercase hexadecimal characters.
        var isHex = apiKey.length == 32
        if (isHex) {
            for (i in 0 until 32) {
                val ch = apiKey[i]
                // Only lowercase 'a' to 'f' count as hex letters.
                // "0123456789abcdef0123456789abcdef" passes, but putting one uppercase 'A' in its
                // place fails and triggers the warning.
                if (!Character.isDigit(ch) && (ch < 'a' || ch > 'f')) {
                    isHex = false
                    break
                }
            }
        }
        if (!isHex) {
            Log.w("Bugsnag", "Invalid configuration. apiKey should be a 32-character hexademical string, got $apiKey")
        }
        wrapper = ConfigInternal(apiKey)
    }

    /**
     * Index 24 supplies the Resources that every track-label method reads its strings from.
     */
    constructor(resources: Resources) {
        index = 24
        wrapper = resources
    }

    private fun clearResources() {}

    private fun clearState() {}

    /**
     * Needs the RegexCache wrapper from the index-9 constructor. A number description with an
     * empty national pattern never matches.
     */
    fun matchesRegex(sequence: CharSequence, numberDesc: PhoneNumberDesc): Boolean {
        val regex = numberDesc.nationalNumberPattern
        if (regex.length == 0) {
            return false
        }
        val matcher = (wrapper as RegexCache).getPatternForRegex(regex).matcher(sequence)
        // lookingAt alone would accept a match on a prefix, so matches() is also required to cover
        // the whole sequence. With pattern "\d{3}", input "1234" passes lookingAt but fails
        // matches, so the result is false.
        return if (matcher.lookingAt()) matcher.matches() else false
    }

    /**
     * Any running fade-out is always cancelled. The fade-in only runs when the view is INVISIBLE,
     * so a view that is VISIBLE or GONE is left as it is.
     */
    fun revealView() {
        val fade = wrapper as ViewFader
        fade.fadeOut.cancel()
        val view = fade.view
        if (view.visibility == View.INVISIBLE) {
            view.visibility = View.VISIBLE
            // Gets the fade-in ready before it starts, and only after the view has been made
            // visible.
            fade.prepareFadeIn()
            fade.fadeIn.start()
        }
    }

    /**
     * The wrapper must be the ConfigInternal built by the index-21 constructor.
     */
    fun setLaunchDurationMillis(value: Long) {
        val config = wrapper as ConfigInternal
        // Zero is accepted. A negative value is reported through config.logger and leaves the
        // previous value in place.
        if (value >= 0L) {
            config.launchDurationMillis = value
        } else {
            config.logger.w("Invalid configuration value detected. Option launchDurationMillis should be a positive long value.Supplied value is $value")
        }
    }

    override fun cleanup() {}

    /**
     * Returns the class supertypes of a class descriptor, each passed through the DescriptorMapper
     * wrapper. When map returns null, the descriptor itself is used.
     */
    override fun getNeighbors(current: Any?): Iterable<*> {
        val supertypes = (current as ClassDescriptor).typeConstructor.supertypes
        val list = ArrayList<ClassDescriptor>()
        for (supertype in supertypes) {
            val descriptor = supertype.constructor.declarationDescriptor
            val original = descriptor?.original
            // A supertype whose original declaration is not a ClassDescriptor is left out of the
            // list.
            val classDescriptor = original as? ClassDescriptor
            var result: ClassDescriptor? = null
            if (classDescriptor != null) {
                result = (wrapper as DescriptorMapper).map(classDescriptor) ?: classDescriptor
            }
            if (result != null) {
                list.add(result)
            }
        }
        return list
    }

    override fun possibleResultPoints(list: List<Any?>?) {}

    override fun cancel() {}

    /**
     * Needs the ActivityHolder wrapper. The scanner view is paused first, then the beep plays,
     * then the result goes to the handler.
     */
    override fun barcodeResult(result: ScanResultHolder) {
        (wrapper as ActivityHolder).barcodeView.scannerView.pause()
        val beepManager = (wrapper as ActivityHolder).beepManager
        // The beep plays under the beep manager's lock and only while beeps are enabled. The
        // result is then posted through the handler rather than handled on the calling thread.
        synchronized(beepManager) {
            if (beepManager.beepEnabled) {
                beepManager.playBeep()
            }
        }
        (wrapper as ActivityHolder).handler.post(DispatchTask(8, this, result))
    }

    /**
     * Records in the Ref.BooleanRef wrapper whether the visited class carries the Repeatable
     * annotation. It returns null, so no annotation arguments are visited.
     */
    override fun visitAnnotation(classId: ClassId, source: SourceElement): AnnotationArgumentVisitor? {
        if (classId == SpecialJvmAnnotations.JAVA_LANG_ANNOTATION_REPEATABLE) {
            (wrapper as Ref.BooleanRef).element = true
        }
        return null
    }

    override fun visitEnum(name: Name?, classId: ClassId?, entryName: Name?) {}

    override fun visitEnd() {}

    /**
     * Builds a SchedulerConfig from a clock that the Provider wrapper supplies. The clock is
     * fetched first, but its null check only runs after the priority map is built.
     */
    override fun get(): Any {
        val clock = (wrapper as Provider<*>).get() as Clock?
        val map = HashMap<Priority, ConfigValue>()
        val defaultFlags = Collections.emptySet<Flag>()
        if (defaultFlags == null) {
            throw NullPointerException("Null flags")
        }
        // Each ConfigValue takes two numbers and a flag set. DEFAULT gets 30000 as its first
        // value, HIGHEST gets 1000 and VERY_LOW gets 86400000, and all three share 86400000 as the
        // second.
        map[Priority.DEFAULT] = ConfigValue(30000L, 86400000L, defaultFlags)
        val highestFlags = Collections.emptySet<Flag>()
        if (highestFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[Priority.HIGHEST] = ConfigValue(1000L, 86400000L, highestFlags)
        if (Collections.emptySet<Flag>() == null) {
            throw NullPointerException("Null flags")
        }
        val flags = arrayOf(Flag.DEVICE_IDLE)
        // Only VERY_LOW carries a flag, DEVICE_IDLE, held in an unmodifiable set.
        val veryLowFlags = Collections.unmodifiableSet(HashSet(Arrays.asList(*flags)))
        if (veryLowFlags == null) {
            throw NullPointerException("Null flags")
        }
        map[Priority.VERY_LOW] = ConfigValue(86400000L, 86400000L, veryLowFlags)
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Every Priority value needs an entry in the map. Adding a priority without one makes this
        // throw.
        if (map.keys.size < Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        return SchedulerConfig(clock, map)
    }

    override fun getId(): String {
        // The id comes from the wrapped model, converted with toString.
        return (wrapper as IdentifiedModel).id.toString()
    }

    /**
     * Needs the CommonUrlFragment wrapper, and the fragment must be attached, because each
     * activity!! throws otherwise. Only leaving fullscreen resets the content view's padding, to
     * zero on all sides.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        val fragment = wrapper as CommonUrlFragment
        if (fullscreen) {
            val attributes = fragment.activity!!.window.attributes
            // Adds the fullscreen and keep-screen-on bits and keeps every other window flag.
            attributes.flags = attributes.flags or (LayoutParams.FLAG_FULLSCREEN or LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Writing the attributes back to the window is what applies the flag change.
            fragment.activity!!.window.attributes = attributes
            // The toolbar is hidden only when the activity's layout contains one, so layouts
            // without it work too.
            if (fragment.activity!!.findViewById<View>(R.id.toolbar) != null) {
                fragment.activity!!.findViewById<View>(R.id.toolbar).visibility = View.GONE
            }
        } else {
            fragment.contentView.setPadding(0, 0, 0, 0)
            val attributes = fragment.activity!!.window.attributes
            // Clears the same flags that entering fullscreen set.
            attributes.flags = attributes.flags and (LayoutParams.FLAG_FULLSCREEN or LayoutParams.FLAG_KEEP_SCREEN_ON).inv()
            fragment.activity!!.window.attributes = attributes
            if (fragment.activity!!.findViewById<View>(R.id.toolbar) != null) {
                fragment.activity!!.findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
            }
        }
    }

    override fun unregister() {}

    /**
     * Reports the current default display once, straight away. unregister does nothing, so nothing
     * is reported after that.
     */
    override fun register(listener: DisplayHelper.Listener) {
        listener.onDefaultDisplayChanged((wrapper as WindowManager).defaultDisplay)
    }

    override fun visit(name: Name?, value: Any?) {}

    /**
     * Each call adds one "name=value" line. appendField(3, "count") adds "count=3" and a newline.
     * The text is read back through toString at index 22.
     */
    fun appendField(value: Any?, name: String) {
        (wrapper as StringBuilder).append("$name=$value").append("\n")
    }

    override fun loadData(priority: com.bumptech.glide.Priority): Any? {
        // Hands back the wrapped model itself as the loaded data.
        return wrapper as IdentifiedModel
    }

    /**
     * The directory is the context's cache dir, with diskCacheName appended when that name is set.
     * The method returns null if there is no cache dir, or if the directory cannot be created and
     * is not already a directory.
     */
    fun createDiskCache(): DiskCacheWrapper? {
        val factory = wrapper as DiskCacheFactory
        var cacheDir: File? = factory.context.cacheDir
        if (cacheDir != null) {
            val name = factory.diskCacheName
            if (name != null) {
                cacheDir = File(cacheDir, name)
            }
        }
        val dir = cacheDir ?: return null
        // mkdirs returns false when the directory already exists, so the exists and isDirectory
        // checks keep that case from returning null.
        if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory)) {
            return null
        }
        synchronized(DiskCacheWrapper::class.java) {
            // One instance per process: the first call fixes the directory and size, and later
            // calls return that instance even if factory.diskCacheName names another directory.
            if (DiskCacheWrapper.wrapper == null) {
                // 250 MB
                DiskCacheWrapper.wrapper = DiskCacheWrapper(dir, 262144000)
            }
            return DiskCacheWrapper.wrapper
        }
    }

    /**
     * Only an array argument named "b" gets a collector. Every other array argument gets null and
     * is skipped.
     */
    override fun visitArray(name: Name): AnnotationArrayArgumentVisitor? {
        if ("b" == name.asString()) {
            return ArrayValueCollector(this, 2)
        }
        return null
    }

    /**
     * At index 26 the preview reloads whatever the result code is. At any other index, resultOk is
     * set only on RESULT_OK and is never cleared here.
     */
    override fun onActivityResult(result: Any?) {
        when (index) {
            26 -> {
                result as ActivityResult
                val activity = wrapper as PreviewConfigActivity
                activity.previewLoader.load(activity.previewData)
            }
            else -> if ((result as ActivityResult).resultCode == Activity.RESULT_OK) {
                (wrapper as ScanActivity).resultOk = true
            }
        }
    }

    override fun visitClassLiteral(name: Name?, value: ClassLiteralValue?) {}

    /**
     * Fades the target view from fully transparent to opaque over the factory's duration, in
     * milliseconds. It returns false, which in Glide means the animation did not set the resource
     * itself. A null view skips the animation.
     */
    override fun animate(model: Any?, target: GlideAnimation.ViewAdapter): Boolean {
        val view = target.view
        if (view != null) {
            view.clearAnimation()
            val factory = wrapper as FadeAnimationFactory
            val animation: Animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = factory.duration.toLong()
            view.startAnimation(animation)
        }
        return false
    }

    /**
     * Needs a Context wrapper. Each provider wrapped in DoubleCheck.provider builds its value once
     * and then hands back that same instance.
     */
    fun buildComponent(): TransportRuntimeComponent {
        val context = wrapper as Context?
        if (context == null) {
            // A null wrapper fails here, with the message naming the Context class.
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = TransportRuntimeComponent()
        component.executorProvider = DoubleCheck.provider(ExecutorFactory.INSTANCE)
        val contextProvider = InstanceFactory(context)
        component.contextProvider = contextProvider
        val creationFactory = PackageNameFactory(contextProvider)
        // The backend registry gets its own PackageNameFactory over the same context provider.
        component.backendRegistryProvider = DoubleCheck.provider(BackendRegistryFactory(0, contextProvider, creationFactory))
        component.packageNameProvider = PackageNameFactory(component.contextProvider as Provider<*>)
        val schemaProvider = DoubleCheck.provider(SchemaManagerFactory(component.contextProvider))
        // This one store provider is also passed below as the guard, the client health metrics
        // store and the event store, so all of those share one instance.
        val storeProvider = DoubleCheck.provider(ComponentFactory(component.packageNameProvider, schemaProvider))
        component.eventStoreProvider = storeProvider
        // The index-18 instance holds ClockFactory.EVENT_CLOCK, the same clock later passed to the
        // uploader as wallClock.
        val clockHolder = TrackLabelFormatter(18)
        val scheduler = SchedulerFactory(component.contextProvider, storeProvider, clockHolder)
        val executorProvider = component.executorProvider
        val backendProvider = component.backendRegistryProvider
        // The default scheduler wires in the executor, the backend registry, the work scheduler
        // and the store, which is passed twice.
        val defaultScheduler = ComponentFactory(executorProvider, backendProvider, scheduler, storeProvider, storeProvider)
        val wallClock = ClockFactory.EVENT_CLOCK
        val uptimeClock = ClockFactory.UPTIME_CLOCK
        val uploader = UploaderFactory()
        uploader.context = component.contextProvider
        uploader.backendRegistry = backendProvider
        uploader.eventStore = storeProvider
        uploader.workScheduler = scheduler
        uploader.executor = executorProvider
        uploader.guard = storeProvider
        uploader.clock = wallClock
        uploader.uptimeClock = uptimeClock
        uploader.clientHealthMetricsStore = storeProvider
        val initializer = SchedulerFactory(executorProvider, storeProvider, scheduler, storeProvider)
        // The runtime provider ties together the default scheduler, the uploader and the
        // initializer. Each of them reuses the providers created above.
        component.transportRuntimeProvider = DoubleCheck.provider(ComponentFactory(defaultScheduler, uploader, initializer))
        return component
    }

    /**
     * An empty language or "und", the undetermined language tag, counts as no language. The name
     * is written in the user's display locale: "fr" shown in an English locale gives "French", and
     * "es" shown in a Spanish locale gives "español", which becomes "Español".
     */
    fun getLanguageLabel(format: Format): String {
        val language = format.language
        var displayName: String
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val sdkInt = Util.SDK_INT
            // Below API 21 the language string is passed to the Locale constructor instead of
            // being parsed as a tag.
            val locale = if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) Locale.forLanguageTag(language) else Locale(language)
            val displayLocale: Locale = if (sdkInt >= Build.VERSION_CODES.N) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                // Capitalize the first code point.
                try {
                    // Counting by code points keeps a leading surrogate pair together, so a first
                    // character outside the basic plane is upper-cased as a whole.
                    val offset = displayName.offsetByCodePoints(0, 1)
                    displayName = displayName.substring(0, offset).uppercase(displayLocale) +
                            displayName.substring(offset)
                } catch (e: IndexOutOfBoundsException) {
                }
            } else {
                displayName = ""
            }
        } else {
            displayName = ""
        }
        // When neither language nor role gives text, format.label is used, and "" if that is empty
        // too.
        var label = joinNonEmpty(displayName, buildRoleLabel(format))
        if (TextUtils.isEmpty(label)) {
            val name = format.label
            label = if (!TextUtils.isEmpty(name)) name else ""
        }
        return label
    }

    /**
     * This overload always returns null, so annotations nested inside arguments are not visited.
     */
    override fun visitAnnotation(classId: ClassId?, name: Name?): AnnotationArgumentVisitor? {
        return null
    }

    /**
     * Only index 22 gives the builder's text. Any other index gives the default object string.
     */
    override fun toString(): String {
        return when (index) {
            22 -> (wrapper as StringBuilder).toString()
            else -> super.toString()
        }
    }

    /**
     * Checks the bits in a fixed order: 2 for alternate, 4 for supplementary, 8 for commentary,
     * and either 0x40 or 0x400 for closed captions. With roleFlags 0x0A, the alternate and
     * commentary labels are joined. With 0x400 alone, only the closed captions label is returned.
     */
    fun buildRoleLabel(format: Format): String {
        val resources = wrapper as Resources
        var label = if ((format.roleFlags and 2) != 0) {
            resources.getString(R.string.exo_track_role_alternate)
        } else {
            ""
        }
        val roleFlags = format.roleFlags
        if ((roleFlags and 4) != 0) {
            label = joinNonEmpty(label, resources.getString(R.string.exo_track_role_supplementary))
        }
        if ((roleFlags and 8) != 0) {
            label = joinNonEmpty(label, resources.getString(R.string.exo_track_role_commentary))
        }
        return if ((roleFlags and 0x440) != 0) {
            joinNonEmpty(label, resources.getString(R.string.exo_track_role_closed_captions))
        } else {
            label
        }
    }

    /**
     * Turns the requested ClassId into a binary class name and loads it through the ClassLoader
     * wrapper. The result is null when the class cannot be loaded.
     */
    fun findKotlinClass(request: ClassFinderRequest): ReflectKotlinClass? {
        val classId = request.classId
        val packageName = classId.packageFqName
        // Nested classes use '$' in binary names, e.g. "Outer.Inner" becomes "Outer$Inner". The
        // package prefix is added only when the package is not the root package.
        val relativeName = classId.relativeClassName.fqName.fqName.replace('.', '$')
        // Package "a.b" with relative name "C.D" gives "a.b.C$D". A class in the root package
        // gives just "C$D".
        val className = if (!packageName.fqName.isRoot()) "${packageName.fqName.fqName}.$relativeName" else relativeName
        val klass = ReflectKotlinClassFinder.tryLoadClass(wrapper as ClassLoader, className)
        return if (klass != null) ReflectKotlinClass(klass) else null
    }

    /**
     * Needs the PatternCache wrapper from index 20. The lookup and the insert take the lock
     * separately, so two threads that miss at once may both compile. The later put then replaces
     * an equal Pattern.
     */
    fun getPattern(regex: String): Pattern {
        val cache = wrapper as PatternCache
        val cached = synchronized(cache) {
            (cache.map as PatternMap).get(regex)
        }
        if (cached != null) {
            return cached
        }
        val pattern = Pattern.compile(regex)
        synchronized(cache) {
            (cache.map as PatternMap).put(regex, pattern)
        }
        return pattern
    }

    /**
     * Builds a display name from the Format. Type 2 is treated as video and type 1 as audio. An
     * empty result becomes the unknown-track string.
     */
    fun buildTrackName(format: Format): String {
        var trackType = MimeTypes.getTrackType(format.sampleMimeType)
        val channelCount = format.channelCount
        val height = format.height
        val width = format.width
        // -1 means the type is unknown. It is inferred in order: a video codec gives 2; otherwise
        // an audio codec gives 1; otherwise any known width or height gives 2; otherwise a known
        // channelCount or sampleRate gives 1. If none applies, it stays -1.
        if (trackType == -1) {
            // Infer the type from the codecs, then from the video and audio properties.
            val codecs = format.codecs
            var videoMimeType: String? = null
            if (codecs != null) {
                val codecList = if (TextUtils.isEmpty(codecs)) {
                    arrayOf<String>()
                } else {
                    // Trims the codec string and splits it on commas with any whitespace around
                    // them, so " x , y " gives ["x", "y"].
                    codecs.trim { it <= ' ' }.split(Regex("(\\s*,\\s*)")).toTypedArray()
                }
                for (codec in codecList) {
                    val mimeType = MimeTypes.getMediaMimeType(codec)
                    if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                        videoMimeType = mimeType
                        break
                    }
                }
            }
            // Video codecs are searched before audio codecs, so a codec list that holds both gives
            // type 2.
            if (videoMimeType == null) {
                var audioMimeType: String? = null
                if (codecs != null) {
                    val codecList = if (TextUtils.isEmpty(codecs)) {
                        arrayOf<String>()
                    } else {
                        codecs.trim { it <= ' ' }.split(Regex("(\\s*,\\s*)")).toTypedArray()
                    }
                    for (codec in codecList) {
                        val mimeType = MimeTypes.getMediaMimeType(codec)
                        if (mimeType != null && MimeTypes.isAudio(mimeType)) {
                            audioMimeType = mimeType
                            break
                        }
                    }
                }
                trackType = if (audioMimeType == null) {
                    if (width != -1 || height != -1) {
                        2
                    } else if (channelCount == -1 && format.sampleRate == -1) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else {
                trackType = 2
            }
        }
        val resources = wrapper as Resources
        val bitrate = format.bitrate
        // A video name joins the role label, the resolution (only when both width and height are
        // known) and the bitrate.
        val name: String = if (trackType == 2) {
            // Video
            joinNonEmpty(
                buildRoleLabel(format),
                if (width != -1 && height != -1) {
                    resources.getString(R.string.exo_track_resolution, width, height)
                } else {
                    ""
                },
                if (bitrate != -1) {
                    // The bitrate is passed in megabits, so 2500000 becomes 2.5.
                    resources.getString(R.string.exo_track_bitrate, bitrate / 1E06f)
                } else {
                    ""
                }
            )
        } else if (trackType == 1) {
            // Audio
            joinNonEmpty(
                getLanguageLabel(format),
                if (channelCount != -1 && channelCount >= 1) {
                    // 1 maps to mono and 2 to stereo. Both 6 and 7 map to 5.1, and 8 maps to 7.1.
                    // The counts 3 to 5 and anything above 8 get the generic surround string.
                    when (channelCount) {
                        1 -> resources.getString(R.string.exo_track_mono)
                        2 -> resources.getString(R.string.exo_track_stereo)
                        6, 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
                        8 -> resources.getString(R.string.exo_track_surround_7_point_1)
                        else -> resources.getString(R.string.exo_track_surround)
                    }
                } else {
                    ""
                },
                if (bitrate != -1) {
                    resources.getString(R.string.exo_track_bitrate, bitrate / 1E06f)
                } else {
                    ""
                }
            )
        } else {
            // Any type other than audio or video is named only by getLanguageLabel, which can be
            // empty.
            getLanguageLabel(format)
        }
        return if (name.length == 0) {
            resources.getString(R.string.exo_track_unknown)
        } else {
            name
        }
    }

    /**
     * Skips empty items. The first non-empty item is kept as it is, and each later one is joined
     * on through the exo_item_list format. ("", "A", "", "B") gives list(A, B), and three items
     * nest as list(list(A, B), C). No non-empty items gives "".
     */
    fun joinNonEmpty(vararg items: String): String {
        var joined = ""
        for (item in items) {
            if (item.length > 0) {
                joined = if (TextUtils.isEmpty(joined)) {
                    item
                } else {
                    (wrapper as Resources).getString(R.string.exo_item_list, joined, item)
                }
            }
        }
        return joined
    }

    /**
     * Only logs through the ConfigInternal logger. It does not change the config.
     */
    fun warnInvalidConfig(name: String) {
        (wrapper as ConfigInternal).logger.w("Invalid null value supplied to config.$name, ignoring")
    }
}
