/*
 * Shows daily sign-in records as a timeline. Each row gets a weekday and day parsed from a
 * yyyyMMdd date, sign-in and sign-back times, and a month header only where the month changes from
 * the row above. The record's sign type chooses the colours and decides which of the late and
 * leave-early labels appear. Today's row is marked, and the connector lines are hidden at the list
 * ends and under month headers.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.utils.DateUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class SignInPersonAdapter extends BaseQuickAdapter<SignInRecordPerson.SignInRecordItem, BaseViewHolder> implements LoadMoreModule {

	public SignInPersonAdapter() {
		// Starts with an empty mutable list, and every row uses item_sign_in_person.
		super(R.layout.item_sign_in_person, new ArrayList<>());
	}

	@Override
	public void convert(@NotNull BaseViewHolder holder, SignInRecordPerson.SignInRecordItem item) {
		// Missing times are written back into the item as "-- --", so the bound data itself
		// changes.
		if (TextUtils.isEmpty(item.getSignIn())) {
			item.setSignIn("-- --");
		}
		if (TextUtils.isEmpty(item.getSignBack())) {
			item.setSignBack("-- --");
		}

		try {
			// The month header is hidden when the row above has the same month. For example, two
			// rows in one month show the header only on the first.
			holder.setText(R.id.tv_month, item.getMonth())
					.setGone(R.id.tv_month, holder.getLayoutPosition() > 0 && TextUtils.equals(getItem(holder.getLayoutPosition() - 1).getMonth(), item.getMonth()));
		} catch (Resources.NotFoundException | NumberFormatException e) {
			// A failure here is only logged; the rest of the row is still bound.
			Timber.e(e);
		}

		holder.setText(R.id.tv_week, DateUtil.convertDateFormat(item.getDate(), "yyyyMMdd", "E"))
				.setText(R.id.tv_day, DateUtil.convertDateFormat(item.getDate(), "yyyyMMdd", "d"))
				.setText(R.id.tv_sign_in_time, item.getSignIn())
				.setText(R.id.tv_sign_back_time, item.getSignBack());

		// Every branch sets the same colours, label and visibilities, so a recycled row never
		// keeps another type's look. Absence puts the absence text in tv_late in menu_delete
		// colours and hides leave-early.
		if (TextUtils.equals(item.getSignType(), "absence")) {
			holder.setTextColorRes(R.id.tv_sign_in_title, R.color.menu_delete)
					.setTextColorRes(R.id.tv_sign_in_time, R.color.menu_delete)
					.setTextColorRes(R.id.tv_sign_back_title, R.color.menu_delete)
					.setTextColorRes(R.id.tv_sign_back_time, R.color.menu_delete)
					.setTextColorRes(R.id.tv_late, R.color.menu_delete)
					.setText(R.id.tv_late, R.string.absence_from_duty)
					.setBackgroundResource(R.id.tv_late, R.color.menu_delete_10)
					.setGone(R.id.tv_late, false)
					.setGone(R.id.tv_leave_early, true);

		} else if (TextUtils.equals(item.getSignType(), "tardy_early")) {
			// Late and early together colours both sides and shows both labels.
			holder.setTextColorRes(R.id.tv_sign_in_title, R.color.message_vip)
					.setTextColorRes(R.id.tv_sign_in_time, R.color.message_vip)
					.setTextColorRes(R.id.tv_sign_back_title, R.color.message_vip)
					.setTextColorRes(R.id.tv_sign_back_time, R.color.message_vip)
					.setTextColorRes(R.id.tv_late, R.color.message_vip)
					.setText(R.id.tv_late, R.string.late)
					.setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
					.setGone(R.id.tv_late, false)
					.setGone(R.id.tv_leave_early, false);

		} else if (TextUtils.equals(item.getSignType(), "tardy")) {
			// Late only: the sign-in side is coloured, and only tv_late shows.
			holder.setTextColorRes(R.id.tv_sign_in_title, R.color.message_vip)
					.setTextColorRes(R.id.tv_sign_in_time, R.color.message_vip)
					.setTextColorRes(R.id.tv_sign_back_title, R.color.black_D9000000)
					.setTextColorRes(R.id.tv_sign_back_time, R.color.black_50)
					.setTextColorRes(R.id.tv_late, R.color.message_vip)
					.setText(R.id.tv_late, R.string.late)
					.setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
					.setGone(R.id.tv_late, false)
					.setGone(R.id.tv_leave_early, true);

		} else if (TextUtils.equals(item.getSignType(), "early")) {
			// Early only: the sign-back side is coloured, and only the leave-early label shows.
			holder.setTextColorRes(R.id.tv_sign_in_title, R.color.black_D9000000)
					.setTextColorRes(R.id.tv_sign_in_time, R.color.black_50)
					.setTextColorRes(R.id.tv_sign_back_title, R.color.message_vip)
					.setTextColorRes(R.id.tv_sign_back_time, R.color.message_vip)
					.setTextColorRes(R.id.tv_late, R.color.message_vip)
					.setText(R.id.tv_late, R.string.late)
					.setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
					.setGone(R.id.tv_late, true)
					.setGone(R.id.tv_leave_early, false);

		} else {
			// Any other type, null included, uses neutral colours and hides both labels.
			holder.setTextColorRes(R.id.tv_sign_in_title, R.color.black_D9000000)
					.setTextColorRes(R.id.tv_sign_in_time, R.color.black_50)
					.setTextColorRes(R.id.tv_sign_back_title, R.color.black_D9000000)
					.setTextColorRes(R.id.tv_sign_back_time, R.color.black_50)
					.setTextColorRes(R.id.tv_late, R.color.message_vip)
					.setText(R.id.tv_late, R.string.late)
					.setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
					.setGone(R.id.tv_late, true)
					.setGone(R.id.tv_leave_early, true);
		}

		// This must follow the weekday binding above, since for today it replaces that text with
		// the today string.
		if (TextUtils.equals(DateUtil.formatNow("yyyyMMdd"), item.getDate())) {
			holder.setText(R.id.tv_week, R.string.today)
					.setTextColorRes(R.id.tv_day, R.color.blue_2)
					.setBackgroundResource(R.id.tv_day, R.drawable.shape_today);

		} else {
			holder.setTextColorRes(R.id.tv_day, R.color.black_50)
					.setBackgroundResource(R.id.tv_day, R.drawable.shape_day);
		}

		// A single row has no neighbours, so both connector lines are hidden.
		if (getItemCount() == 1) {
			holder.setGone(R.id.line_vertical_top, true)
					.setGone(R.id.line_vertical_bottom, true);
		} else {
			// The top line hides on the first row or under a visible month header, which relies on
			// the header visibility set earlier in this method. The bottom line hides on the last
			// row, so with 3 rows row 2 loses it.
			holder.setGone(R.id.line_vertical_top, holder.getLayoutPosition() == 0 || holder.getView(R.id.tv_month).getVisibility() == View.VISIBLE)
					.setGone(R.id.line_vertical_bottom, holder.getLayoutPosition() == getItemCount() - 1);
		}
	}

}
