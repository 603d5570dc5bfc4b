/*
 * Builds one settings-style row by inflating view_option_item into itself and wiring its child
 * views: a left icon, a title with an optional tip icon and dot, a subtitle, content text, a
 * middle label, a right-side indicator, and top and bottom divider lines. Construction runs init,
 * which inflates the layout, looks up the children, then reads the OptionItemView styled
 * attributes to fill them. The public fields checked, rightImageStyle, titleStyle and
 * middleSwitchOn hold the row's state. Setters change a field and then call the matching update
 * method, which redraws the affected child from that field.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.huawei.holosens.R;

import timber.log.Timber;

public class OptionItemView extends RelativeLayout {
  // Left icon
  public ImageView leftImage;
  // Title tip icon
  public ImageView titleTipImage;
  public TextView title;
  public TextView subtitle;

  public TextView content;
  public View bottomLine;
  public View topLine;
  public ImageView rightImage;
  public TextView newVersion;
  public ImageView titlePoint;
  /**
   * Drives the checkbox or switch icon only when rightImageStyle is 2 or 3; the other styles
   * ignore it.
   */
  public boolean checked;
  public int rightImageStyle = 0; // 0 hidden, 1 right arrow, 2 checkbox, 3 switch
  public int titleStyle = 0; // 0 normal style, 1 bold title style
  public TextView middleSwitch;
  /**
   * When true the middle label is shown, when false it is GONE; change it through setMiddleSwitch
   * so the view follows.
   */
  public boolean middleSwitchOn;

  public OptionItemView(Context context) {
    super(context);
    init(context, null);
  }

  public OptionItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Sizes the left icon and the title tip icon, where the -1 default marks an attribute as absent.
   * An icon is resized only when both its width and its height were given, so a lone width is
   * ignored. The existing layout params are edited in place.
   */
  private void setBorders(TypedArray typedArray) {
    int imageWidth = typedArray.getDimensionPixelSize(6, -1);
    int imageHeight = typedArray.getDimensionPixelSize(5, -1);
    if (imageWidth != -1 && imageHeight != -1) {
      ViewGroup.LayoutParams layoutParams = leftImage.getLayoutParams();
      layoutParams.height = imageHeight;
      layoutParams.width = imageWidth;
    }
    int iconWidth = typedArray.getDimensionPixelSize(13, -1);
    int iconHeight = typedArray.getDimensionPixelSize(12, -1);
    if (iconWidth != -1 && iconHeight != -1) {
      ViewGroup.LayoutParams layoutParams = titleTipImage.getLayoutParams();
      layoutParams.height = iconHeight;
      layoutParams.width = iconWidth;
    }
  }

  /**
   * Runs after inflation, when super has already applied any XML background to this view. It
   * copies that background onto the inflated rl_item_root child: as a plain color for a
   * ColorDrawable, and as the same Drawable object otherwise. With no background nothing changes.
   */
  private void setItemRootBackground(View root) {
    Drawable backgroundDrawable = getBackground();
    if (null != backgroundDrawable) {
      if (backgroundDrawable instanceof ColorDrawable) {
        root.findViewById(R.id.rl_item_root).setBackgroundColor(((ColorDrawable) backgroundDrawable).getColor());
      } else {
        root.findViewById(R.id.rl_item_root).setBackgroundDrawable(backgroundDrawable);
      }
    }
  }

  private void setMiddleSwitch(TypedArray typedArray) {
    middleSwitchOn = typedArray.getBoolean(8, false);
    updateMiddleSwitch();
  }

  /**
   * A resource id of -1 means the attribute was not set, so the icon is hidden with GONE and takes
   * no space; otherwise it is shown with that image.
   */
  private void setResource(TypedArray typedArray) {
    int leftIconResourceId = typedArray.getResourceId(7, -1);
    int titleTipResourceId = typedArray.getResourceId(17, -1);

    if (leftIconResourceId == -1) {
      leftImage.setVisibility(GONE);
    } else {
      leftImage.setVisibility(VISIBLE);
      leftImage.setImageResource(leftIconResourceId);
    }

    if (titleTipResourceId == -1) {
      titleTipImage.setVisibility(GONE);
    } else {
      titleTipImage.setVisibility(VISIBLE);
      titleTipImage.setImageResource(titleTipResourceId);
    }
  }

  private void setTitleContent(TypedArray typedArray) {
    title.setText(typedArray.getText(15));
    title.setTextColor(typedArray.getColor(16,
            getResources().getColor(R.color.black_0F1015)));
    // Goes through setSubtitle so an empty or missing subtitle hides the view instead of leaving a
    // blank line.
    setSubtitle(typedArray.getText(11));

    content.setText(typedArray.getText(2));
    content.setTextColor(typedArray.getColor(3,
            getResources().getColor(R.color.black_50)));
    // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
    // scaling it a second time; the fallback is the sp_12 dimension.
    content.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(4,
            getResources().getDimension(R.dimen.sp_12)));

    boolean isShowTitlePoint = typedArray.getBoolean(10, false);
    if (isShowTitlePoint) {
      titlePoint.setVisibility(VISIBLE);
    } else {
      titlePoint.setVisibility(GONE);
    }
  }

  /**
   * Only stores the values; updateRightImage and updateTitleStyle must run afterwards to show
   * them, which init does in that order.
   */
  public final void readAttributes(TypedArray typedArray) {
    checked = typedArray.getBoolean(1, false);
    rightImageStyle = typedArray.getInt(9, 0);
    titleStyle = typedArray.getInt(14, 0);
  }

  public void setNewVersion(boolean isNew) {
    if (isNew) {
      newVersion.setVisibility(VISIBLE);
    } else {
      newVersion.setVisibility(GONE);
    }
  }

  public final void findViews(View root) {
    leftImage = root.findViewById(R.id.image_left);
    titleTipImage = root.findViewById(R.id.image_title_tip);
    middleSwitch = root.findViewById(R.id.tv_middle_switch);
    rightImage = root.findViewById(R.id.image_right);
    bottomLine = root.findViewById(R.id.bottom_line);
    topLine = root.findViewById(R.id.top_line);
    title = root.findViewById(R.id.tv_title);
    subtitle = root.findViewById(R.id.tv_subtitle);
    content = root.findViewById(R.id.tv_content);
    titlePoint = root.findViewById(R.id.iv_title_point);
    newVersion = root.findViewById(R.id.tv_new_version);
  }

  /**
   * Order matters here: inflate before findViews, and findViews before anything touches a child.
   * readAttributes must also run before updateRightImage and updateTitleStyle. The TypedArray is
   * recycled last because it must not be read after that.
   */
  public final void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View root = inflater.inflate(R.layout.view_option_item, this, true);
    setItemRootBackground(root);
    findViews(root);
    //Load parameters from xml
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
    setResource(typedArray);
    setBorders(typedArray);
    setTitleContent(typedArray);
    readAttributes(typedArray);
    updateRightImage();
    setMiddleSwitch(typedArray);
    updateTitleStyle();
    // Both lines default to 0, which setLineHeight treats as hidden, so a divider appears only
    // when its height attribute is set.
    setLineHeight(bottomLine, typedArray.getDimension(0, 0f));
    setLineHeight(topLine, typedArray.getDimension(18, 0f));
    typedArray.recycle();
  }

  public boolean isChecked() {
    return checked;
  }

  public boolean isMiddleSwitchOn() {
    return middleSwitchOn;
  }

  /**
   * A height of zero or less hides the line. Otherwise the line is shown and given the height
   * truncated to whole pixels, so 1.8 becomes 1. The cast requires the line to sit inside a
   * RelativeLayout.
   */
  public void setLineHeight(View line, float height) {
    if (height <= 0) {
      line.setVisibility(GONE);
      return;
    }
    if (line.getVisibility() != VISIBLE) {
      line.setVisibility(VISIBLE);
    }
    RelativeLayout.LayoutParams lineLayoutParams = (LayoutParams) line.getLayoutParams();
    lineLayoutParams.height = (int) height;
  }

  public String getContent() {
    return content.getText().toString();
  }

  public ImageView getRightImage() {
    return rightImage;
  }

  public String getSubtitle() {
    return subtitle.getText().toString();
  }

  public String getTitle() {
    return title.getText().toString();
  }

  /**
   * Example: style 2 with checked false shows ic_checkbox_normal, and style 3 with checked true
   * shows ic_switch_on. A style outside 0 to 3 is logged and the right image keeps whatever state
   * it had.
   */
  public final void updateRightImage() {
    switch (rightImageStyle) {
      case 0:
        rightImage.setVisibility(GONE);
        break;
      case 1:
        showRightArrow();
        break;
      case 2:
        rightImage.setVisibility(VISIBLE);
        if (checked) {
          rightImage.setImageResource(R.mipmap.ic_checkbox_checked);
        } else {
          rightImage.setImageResource(R.mipmap.ic_checkbox_normal);
        }
        break;
      case 3:
        rightImage.setVisibility(VISIBLE);
        if (checked) {
          rightImage.setImageResource(R.mipmap.ic_switch_on);
        } else {
          rightImage.setImageResource(R.mipmap.ic_switch_off);
        }
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }

  /**
   * Values other than 0 and 1 are logged and leave the current typeface unchanged.
   */
  public final void updateTitleStyle() {
    switch (titleStyle) {
      case 0:
        title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        break;
      case 1:
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
  }

  public void showRightArrow() {
    rightImage.setVisibility(VISIBLE);
    rightImage.setImageResource(R.drawable.selector_right_arrow);
  }

  public final void updateMiddleSwitch() {
    if (middleSwitchOn) {
      middleSwitch.setVisibility(VISIBLE);
    } else {
      middleSwitch.setVisibility(GONE);
    }
  }

  /**
   * Redraws through updateRightImage, so the change is visible only for styles 2 and 3.
   */
  public void setChecked(boolean checked) {
    this.checked = checked;
    updateRightImage();
  }

  public void setContent(@StringRes int resId) {
    content.setText(getContext().getResources().getText(resId));
  }

  public void setContent(CharSequence content) {
    this.content.setText(content);
  }

  public void setContentColor(int color) {
    content.setTextColor(color);
  }

  /**
   * Unlike the init path, this size is taken in the TextView default unit of sp, not in pixels.
   */
  public void setContentSize(float size) {
    content.setTextSize(size);
  }

  public void setRightImageStyle(int rightImageStyle) {
    this.rightImageStyle = rightImageStyle;
    updateRightImage();
  }

  public void setMiddleSwitch(boolean middleSwitchOn) {
    this.middleSwitchOn = middleSwitchOn;
    updateMiddleSwitch();
  }

  public void setRightListener(OnClickListener listener) {
    rightImage.setOnClickListener(listener);
  }

  public void setRightSwitchImage(boolean isOpen) {
    if (isOpen) {
      rightImage.setImageResource(R.mipmap.switch_big_off_disable);
    }
  }

  /**
   * A null or empty text hides the subtitle with GONE; any other text shows it.
   */
  public void setSubtitle(@StringRes int resId) {
    subtitle.setText(getContext().getResources().getText(resId));
    if (TextUtils.isEmpty(getSubtitle())) {
      subtitle.setVisibility(GONE);
    } else {
      subtitle.setVisibility(VISIBLE);
    }
  }

  public void setSubtitle(CharSequence content) {
    subtitle.setText(content);
    if (TextUtils.isEmpty(getSubtitle())) {
      subtitle.setVisibility(GONE);
    } else {
      subtitle.setVisibility(VISIBLE);
    }
  }

  public void setSubtitleColor(@ColorInt int color) {
    subtitle.setTextColor(color);
  }

  public void setTipListener(OnClickListener listener) {
    titleTipImage.setOnClickListener(listener);
  }

  /**
   * Reapplies the typeface from titleStyle after the text changes.
   */
  public void setTitle(@StringRes int resId) {
    title.setText(getContext().getResources().getText(resId));
    updateTitleStyle();
  }

  public void setTitle(CharSequence content) {
    title.setText(content);
    updateTitleStyle();
  }

  public void setTitleColor(int color) {
    title.setTextColor(color);
    updateTitleStyle();
  }
}
