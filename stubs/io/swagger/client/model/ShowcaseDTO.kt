// Stand-in for the app's REST backend models (swagger-generated io.swagger.client.model): plain data classes.
package io.swagger.client.model

import org.joda.time.DateTime

// Generated getters hand back whatever the JSON held, null included, even where the caller's form
// needs a non-null type: like a Java getter, the value may still be null.
@Suppress("UNCHECKED_CAST") internal fun <T> asGiven(v: Any?): T = v as T

/**
 * Lacks equals and hashCode, so equal-valued DTOs compare unequal, unlike swagger-codegen's Java
 * models, which compare field by field.
 */
class ShowcaseDTO {
    @JvmField var id: String? = null; fun getId() = id
    @JvmField var type: String? = null; fun getType() = type
    @JvmField var enabled: Boolean? = null; fun getEnabled() = enabled
    @JvmField var visible: Boolean? = null; fun getVisible() = visible
    @JvmField var groups: List<ShowcaseGroupDTO>? = null; fun getGroups() = groups
    @JvmField var items: List<ShowcaseItemDTO>? = null; fun getItems(): List<ShowcaseItemDTO> = asGiven(items)
    @JvmField var style: ShowcaseStyleDTO? = null; fun getStyle(): ShowcaseStyleDTO = asGiven(style)
}

class ShowcaseGroupDTO(@JvmField var id: String? = null) { fun getId() = id }

class ShowcaseStyleDTO(@JvmField var background: String? = null, @JvmField var foreground: String? = null) {
    fun getBackground() = background
    fun getForeground() = foreground
}

class ImageDTO(@JvmField var url: String? = null) { fun getUrl() = url }

class ShowcaseItemDTO {
    enum class TypeEnum { TITLE, BANNER, PRODUCT_LIST, SHOWCASE_COUNTDOWNTIMER; fun getValue(): String = name }
    enum class ImageRatioEnum { SQUARE, LANDSCAPE, PORTRAIT; fun getValue(): String = name }
    enum class TitlePositionEnum { TOP, CENTER, BOTTOM; fun getValue(): String = name }

    @JvmField var id: String? = null; fun getId() = id
    @JvmField var type: TypeEnum? = null; fun getType(): TypeEnum = asGiven(type)
    @JvmField var order: Int? = null; fun getOrder() = order
    @JvmField var name: String? = null; fun getName() = name
    @JvmField var title: String? = null; fun getTitle() = title
    @JvmField var subtitle: String? = null; fun getSubtitle() = subtitle
    @JvmField var description: String? = null; fun getDescription() = description
    @JvmField var link: String? = null; fun getLink() = link
    @JvmField var target: String? = null; fun getTarget() = target
    @JvmField var buttonText: String? = null; fun getButtonText() = buttonText
    @JvmField var categoryId: String? = null; fun getCategoryId() = categoryId
    @JvmField var productCount: Int? = null; fun getProductCount() = productCount
    @JvmField var startDate: DateTime? = null; fun getStartDate(): DateTime = asGiven(startDate)
    @JvmField var endDate: DateTime? = null; fun getEndDate(): DateTime = asGiven(endDate)
    @JvmField var timerActive: Boolean = false; fun isTimerActive() = timerActive
    @JvmField var details: List<ShowcaseItemDetailDTO>? = null; fun getDetails(): List<ShowcaseItemDetailDTO> = asGiven(details)
    @JvmField var image: ImageDTO? = null; fun getImage(): ImageDTO = asGiven(image)
    @JvmField var imageRatio: ImageRatioEnum? = null; fun getImageRatio(): ImageRatioEnum = asGiven(imageRatio)
    @JvmField var titlePosition: TitlePositionEnum? = null; fun getTitlePosition(): TitlePositionEnum = asGiven(titlePosition)
    @JvmField var textAlignment: String? = null; fun getTextAlignment() = textAlignment
    @JvmField var titleSize: String? = null; fun getTitleSize() = titleSize
    @JvmField var layout: String? = null; fun getLayout() = layout
    @JvmField var textColor: String? = null; fun getTextColor() = textColor
    @JvmField var backgroundColor: String? = null; fun getBackgroundColor() = backgroundColor
    @JvmField var font: String? = null; fun getFont() = font
    @JvmField var height: String? = null; fun getHeight() = height
    @JvmField var margin: String? = null; fun getMargin() = margin
    @JvmField var cornerRadius: Int? = null; fun getCornerRadius() = cornerRadius
    @JvmField var showTitle: Boolean? = null; fun getShowTitle() = showTitle
    @JvmField var showPrice: Boolean? = null; fun getShowPrice() = showPrice
    @JvmField var showLabels: Boolean? = null; fun getShowLabels() = showLabels
    @JvmField var autoPlay: Boolean? = null; fun getAutoPlay() = autoPlay
    @JvmField var fullWidth: Boolean? = null; fun getFullWidth() = fullWidth
}

class ShowcaseItemDetailDTO {
    @JvmField var id: String? = null; fun getId() = id
    @JvmField var type: String? = null; fun getType() = type
    @JvmField var title: String? = null; fun getTitle() = title
    @JvmField var subtitle: String? = null; fun getSubtitle() = subtitle
    @JvmField var categoryId: String? = null; fun getCategoryId() = categoryId
    @JvmField var link: String? = null; fun getLink() = link
    @JvmField var layout: String? = null; fun getLayout() = layout
    @JvmField var image: ImageDTO? = null; fun getImage() = image
    @JvmField var discountCode: String? = null; fun getDiscountCode() = discountCode
    @JvmField var discountTarget: String? = null; fun getDiscountTarget() = discountTarget
    @JvmField var columnCount: String? = null; fun getColumnCount() = columnCount
    @JvmField var textColor: String? = null; fun getTextColor() = textColor
    @JvmField var backgroundColor: String? = null; fun getBackgroundColor() = backgroundColor
    @JvmField var buttonText: String? = null; fun getButtonText() = buttonText
    @JvmField var buttonColor: String? = null; fun getButtonColor() = buttonColor
    @JvmField var fontName: String? = null; fun getFontName() = fontName
    @JvmField var fontSize: Int? = null; fun getFontSize() = fontSize
    @JvmField var showTitle: Boolean? = null; fun getShowTitle() = showTitle
    @JvmField var showPrice: Boolean? = null; fun getShowPrice() = showPrice
    @JvmField var timerColor: String? = null; fun getTimerColor() = timerColor
    @JvmField var endDate: DateTime? = null; fun getEndDate() = endDate
}

// Loyalty providers' init answers.
class YotpoLoyaltyInitResponseDTO(@JvmField var accessKey: String? = null) { fun getAccessKey() = accessKey }
class SmileCredentialDTO(@JvmField var accessKey: String? = null) { fun getAccessKey() = accessKey }
class GrowaveLoyaltyInitResponseDTO(@JvmField var accessKey: String? = null, @JvmField var userId: String? = null) {
    fun getAccessKey() = accessKey
    fun getUserId() = userId
}
class LoyaltyLionCredentialDTO(@JvmField var accessKey: String? = null, @JvmField var secret: String? = null) {
    fun getAccessKey() = accessKey
    fun getSecret() = secret
}

class PdpRichTextResponseDto(@JvmField var content: String? = null) { fun getContent() = content }
class InitialDataConfigDto
