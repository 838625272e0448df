/*
 * Builds a reusable title bar that inflates its own layout and reconfigures itself each time bind
 * receives a NavTabEntity. bind stores the entity and then sets up several areas in turn: the back
 * icon, a title image sized to the image's aspect ratio, a "more" button that opens either a popup
 * menu or share directly, a follow button, and a search box or search icon. All icon and text
 * colours come from getTintColor, which reads the stored entity, so nothing that colours the bar
 * can run before bind. Subclasses supply the title placeholder image, the accessibility text and
 * the tracking calls. Click listeners call back into onSearchClick and share.
 */
package com.jd.lib.brandshangou.view.widget.title

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.brandshangou.R
import com.jd.lib.brandshangou.model.entity.NavTabEntity
import com.jingdong.app.util.image.JDDisplayImageOptions
import com.jingdong.common.BaseActivity
import com.jingdong.common.R.string
import com.jingdong.common.entity.JumpEntity
import com.jingdong.common.entity.ShareInfo
import com.jingdong.common.jump.JumpUtil
import com.jingdong.common.unification.statusbar.UnStatusBarTintUtil
import com.jingdong.common.utils.JDImageUtils
import com.jingdong.common.utils.ShareUtil
import com.jingdong.common.widget.custom.CustomChannelFollowView
import com.jingdong.common.widget.popupwindow.JDPopupWindow
import com.jingdong.common.widget.popupwindow.ListPopupWindowMoudle
import com.jingdong.sdk.utils.DPIUtil
import com.jingdong.wireless.iconfont.IconDrawable
import com.jingdong.wireless.iconfont.JDIconFontUtil

import java.util.ArrayList

abstract class BaseTitleView : RelativeLayout {

    /**
     * Set only by bind, so getTintColor, share and the subclass hooks throw
     * UninitializedPropertyAccessException if they run before the first bind.
     */
    protected lateinit var mTabEntity: NavTabEntity
    /**
     * Replaced with a fresh popup on every bind, so menu items from an earlier bind are not
     * carried over.
     */
    internal lateinit var morePopupWindow: JDPopupWindow

    /**
     * The context must be a BaseActivity because the cast below throws ClassCastException
     * otherwise. The top padding equals the status bar height only when UnStatusBarTintUtil
     * reports tinting enabled, and is 0 otherwise.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(com.jd.lib.brandshangou.R.layout.miaosha_title_layout_new, this)
        val simpleDraweeView = findViewById<SimpleDraweeView>(com.jd.lib.brandshangou.R.id.titleImg)
        simpleDraweeView.isFocusable = true
        val statusBarHeight = (context as BaseActivity).statusHeight
        setPadding(0, if (!UnStatusBarTintUtil.isEnable(getContext())) 0 else statusBarHeight, 0, 0)
        val back = findViewById<ImageView>(com.jd.lib.brandshangou.R.id.backIcon)
        back.setOnClickListener(BackClickListener(this))
    }

    /**
     * Runs the same steps as the two-argument constructor, passing defStyleAttr on to
     * RelativeLayout.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(com.jd.lib.brandshangou.R.layout.miaosha_title_layout_new, this)
        val simpleDraweeView = findViewById<SimpleDraweeView>(com.jd.lib.brandshangou.R.id.titleImg)
        simpleDraweeView.isFocusable = true
        val statusBarHeight = (context as BaseActivity).statusHeight
        setPadding(0, if (!UnStatusBarTintUtil.isEnable(getContext())) 0 else statusBarHeight, 0, 0)
        val back = findViewById<ImageView>(com.jd.lib.brandshangou.R.id.backIcon)
        back.setOnClickListener(BackClickListener(this))
    }

    /**
     * mTabEntity is assigned first because getTintColor and applyContentDescription both read it
     * during this method.
     */
    fun bind(tabEntity: NavTabEntity) {
        mTabEntity = tabEntity
        morePopupWindow = JDPopupWindow(context)
        val back = findViewById<ImageView>(com.jd.lib.brandshangou.R.id.backIcon)
        JDIconFontUtil.setCommonIcon(back, string.icon_c001).color(getTintColor())
        applyContentDescription()
        //设置标题图片
        val navigationBar = tabEntity.navigationBar
        if (navigationBar == null) {
            loadTitleImage(null)
        } else {
            val imgInfo = navigationBar.imgInfo
            if (imgInfo == null) {
                loadTitleImage(null)
            } else {
                // A zero or negative dimension cannot give a ratio, so the default-sized
                // placeholder path is used instead.
                if (imgInfo.imgWidth > 0 && imgInfo.imgHeight > 0) {
                    //计算出等比缩放后的宽度
                    val ratio = imgInfo.imgWidth.toFloat() / imgInfo.imgHeight
                    val titleImg = findViewById<SimpleDraweeView>(R.id.titleImg)
                    val imgLayoutParams = titleImg.layoutParams
                    imgLayoutParams.height = titleImgHeight
                    // Example: a 300x100 image gives a ratio of 3.0, and with titleImgHeight at
                    // 40px the width is 120px. If the ratio were 6.0 the width would be 240px,
                    // which is over a maxTitleImgWidth of 230px, so the image falls back to the
                    // placeholder.
                    val width = (titleImgHeight * ratio).toInt()
                    if (width > maxTitleImgWidth) {
                        loadTitleImage(null)
                    } else {
                        imgLayoutParams.width = width
                        titleImg.layoutParams = imgLayoutParams
                        loadTitleImage(imgInfo.imgUrl)
                    }
                } else {
                    loadTitleImage(null)
                }
            }
        }
        //设置更多按钮
        val more = findViewById<ImageView>(R.id.navigatorMore)
        // The button stays hidden when extend is missing or when neither the cart menu nor share
        // applies.
        more.visibility = View.GONE
        //设置更多、分享按钮
        val tintColor = getTintColor()
        if (navigationBar != null) {
            val extend = navigationBar.extend
            if (extend != null) {
                more.setColorFilter(tintColor)
                // Only the value 1 turns on the menu; any other value counts as off.
                val showCart = extend.showCart == 1
                val hasShare = extend.share != null
                if (showCart) {
                    JDIconFontUtil.setCommonIcon(more, string.icon_c004).color(tintColor)
                    more.visibility = View.VISIBLE
                    // The capacity covers the three fixed entries plus the optional share entry.
                    val datas = ArrayList<ListPopupWindowMoudle>(4)
                    datas.add(ListPopupWindowMoudle(
                        IconDrawable(context, string.icon_c014),
                        getContext().resources.getString(com.jd.lib.brandshangou.R.string.jdapp_calendar_page),
                        false,
                        0
                    ))
                    datas.add(ListPopupWindowMoudle(
                        IconDrawable(context, string.icon_c064),
                        getContext().resources.getString(com.jd.lib.brandshangou.R.string.jdapp_cart_page),
                        false,
                        0
                    ))
                    datas.add(ListPopupWindowMoudle(
                        IconDrawable(context, string.icon_c020),
                        getContext().resources.getString(com.jd.lib.brandshangou.R.string.jdapp_feedback_page),
                        false,
                        0
                    ))
                    if (hasShare) {
                        datas.add(ListPopupWindowMoudle(
                            IconDrawable(context, string.icon_c005),
                            getContext().resources.getString(com.jd.lib.brandshangou.R.string.jdapp_share_page),
                            false,
                            0
                        ))
                    }
                    morePopupWindow.addContent(datas)
                    morePopupWindow.setListViewItemClickListener(PopupItemClickListener(this))
                    more.setOnClickListener(MoreButtonClickListener(this))
                }
                // When share is present without the cart menu, the button opens sharing directly
                // with the share icon and gets no popup.
                if (hasShare && !showCart) {
                    more.visibility = View.VISIBLE
                    JDIconFontUtil.setCommonIcon(more, string.icon_c005).color(tintColor)
                    more.setOnClickListener(ShareButtonClickListener(this))
                }
            }
        }

        //关注按钮
        val iconFollow = findViewById<CustomChannelFollowView>(R.id.iconFollow)
        iconFollow.visibility = View.GONE
        if (navigationBar != null) {
            val followInfo = navigationBar.followInfo
            if (followInfo != null) {
                iconFollow.visibility = View.VISIBLE
                // The second argument is true only when the bar uses black tint.
                iconFollow.setChannelId(followInfo.themeId, getTintColor() == Color.BLACK)
            }
        }

        //设置搜索框
        val llSearch = findViewById<LinearLayout>(R.id.llSearch)
        llSearch.visibility = View.INVISIBLE
        val llSearchBox = findViewById<LinearLayout>(R.id.llSearchBox)
        llSearchBox.visibility = View.GONE
        val layoutParams = llSearchBox.layoutParams as ViewGroup.MarginLayoutParams
        // The right margin makes room for the follow button only when that button is shown.
        layoutParams.rightMargin =
                if (iconFollow.visibility == View.VISIBLE) followMargin else 0
        llSearchBox.setLayoutParams(layoutParams)
        if (navigationBar != null) {
            val searchInfo = navigationBar.searchInfo
            // A missing searchInfo or a searchType of 0 means no search control; types other than
            // 1 and 2 set up nothing here.
            if (searchInfo != null && searchInfo.searchType != 0) {
                val icon = findViewById<ImageView>(R.id.customIcon)
                if (searchInfo.searchType == 1) {
                    //搜索框样式，图标/占位文案/搜索按钮
                    llSearchBox.setBackgroundResource(
                        if (tintColor == Color.WHITE) R.drawable.background_15dp_radius else R.drawable.background_15dp_radius_black
                    )
                    //搜索框点击事件
                    llSearchBox.setOnClickListener(SearchBoxClickListener(this, searchInfo))
                    //搜索图标新字库
                    val iconView = findViewById<ImageView>(R.id.ivSearchInfoIcon)
                    JDIconFontUtil.setCommonIcon(iconView, string.jdif_common_sousuo).color(tintColor)
                    //搜索框占位文字
                    val searchText = if (TextUtils.isEmpty(searchInfo.searchText)) "品质好物" else searchInfo.searchText
                    val tvSearchInfo = findViewById<TextView>(R.id.tvSearchInfo)
                    tvSearchInfo.text = searchText
                    tvSearchInfo.contentDescription = "搜索栏"
                    // On a white-tinted bar the text is white; otherwise it is a dark grey.
                    tvSearchInfo.setTextColor(if (tintColor == Color.WHITE) Color.WHITE else Color.parseColor("#595959"))
                    // View.post defers the task to the UI thread's queue, and holds it until
                    // attachment if the view is not yet attached.
                    post(SearchTextUpdateTask(this))
                    icon.visibility = View.GONE
                } else if (searchInfo.searchType == 2) {
                    //仅搜索icon
                    icon.setImageResource(R.drawable.search_small)
                    icon.setColorFilter(tintColor)
                    icon.setOnClickListener(SearchIconClickListener(this, searchInfo))
                    icon.visibility = View.VISIBLE
                }
            } else {
                llSearch.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.customIcon).visibility = View.GONE
            }
        }
        // The final visibility depends only on whether the follow button is shown, and it
        // overrides every earlier assignment to llSearch in this method.
        llSearch.visibility = if (iconFollow.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A null or empty URL first resets the image view to the default 77x20dp size, undoing any
     * aspect-ratio size from an earlier bind. The subclass placeholder is then shown for an empty
     * URI, while loading and on failure, so a null URL always ends up displaying the placeholder.
     */
    private fun loadTitleImage(titleImgUrl: String?) {
        if (TextUtils.isEmpty(titleImgUrl)) {
            val titleImg = findViewById<SimpleDraweeView>(R.id.titleImg)
            val imgLayoutParams = titleImg.layoutParams
            imgLayoutParams.height = titleImgHeight
            imgLayoutParams.width = titleImgWidth
            titleImg.layoutParams = imgLayoutParams
        }
        val options = JDDisplayImageOptions()
        options.isScale(false)
        val placeHolder = getTitleImageRes()
        options.showImageForEmptyUri(placeHolder)
            .showImageOnFail(placeHolder)
            .showImageOnLoading(placeHolder)
        JDImageUtils.displayImage(titleImgUrl, findViewById<SimpleDraweeView>(R.id.titleImg), options)
    }

    /**
     * A navBarColor of 2 gives white icons and text; every other value, including 0, gives black.
     */
    private fun getTintColor(): Int {
        return if (mTabEntity.navBarColor == 2) {
            Color.WHITE
        } else {
            Color.BLACK
        }
    }

    /**
     * The jump runs only when jumpEntity is non-null, but the search click is tracked in every
     * case, with the numeric type passed as text such as "1" or "2".
     */
    internal fun onSearchClick(jumpEntity: JumpEntity?, type: Int) {
        if (jumpEntity != null) {
            jumpEntity.getParamValue("showWord")
            JumpUtil.execJump(context, jumpEntity, 0)
        }
        trackSearch(type.toString())
    }

    /**
     * Does nothing when the context is not an Activity. The share fields are read without null
     * checks; bind only attaches ShareButtonClickListener when extend.share was non-null.
     */
    internal fun share() {
        val context = context
        if (context is Activity) {
            val shareInfo = ShareInfo()
            shareInfo.setUrl(mTabEntity.navigationBar.extend.share.shareUrl)
            shareInfo.setIconUrl(mTabEntity.navigationBar.extend.share.shareAvatar)
            shareInfo.setTitle(mTabEntity.navigationBar.extend.share.shareTitle)
            shareInfo.setSummary(mTabEntity.navigationBar.extend.share.shareContent)
            ShareUtil.panel(context, shareInfo)
            trackShare()
        }
    }

    /**
     * Returns the drawable used as the title placeholder; it may read mTabEntity because
     * loadTitleImage is called only after bind assigns it.
     */
    abstract fun getTitleImageRes(): Int
    abstract fun trackSearch(searchType: String)
    abstract fun trackShare()
    abstract fun applyContentDescription()

    /**
     * The pixel sizes are computed once, on first access to the companion, from dp values through
     * DPIUtil.
     */
    companion object {
        private val titleImgHeight = DPIUtil.dip2px(20f)
        private val titleImgWidth = DPIUtil.dip2px(77f)
        // Aspect-scaled title images wider than this fall back to the placeholder.
        private val maxTitleImgWidth = DPIUtil.dip2px(115f)
        internal val followIconWidth = DPIUtil.dip2px(91f + 30f + 7.5f)
        internal val titleBarHeight = DPIUtil.dip2px(54f)
        internal val followMargin: Int = DPIUtil.dip2px(15f)

        fun onBackClicked() {
        }
    }
}
