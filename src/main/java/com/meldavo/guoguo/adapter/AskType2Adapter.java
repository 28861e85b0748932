/*
 * Binds question rows stored as maps to a list item: topic, remark and description as text, the
 * first choice's image and vote count, and a vote button. Tapping a row opens HtmlActivity on that
 * first choice's page. Tapping the vote button flips the map's "voted" flag and redraws, but only
 * while answerNum is "0"; otherwise a toast shows. The maps belong to the caller's list, so the
 * flags written here stay in its data.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.HtmlActivity;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class AskType2Adapter extends CommonAdapter<Map<String, Object>> {

    /**
     * Compared with "0" each time a row binds and each time its vote button is tapped; any other
     * value, null included, hides the button and makes taps show the error toast.
     */
    private String answerNum;

    public AskType2Adapter(Context mContext, List<Map<String, Object>> mData, int itemLayoutId, String answerNum) {
        super(mContext, mData, itemLayoutId);
        this.answerNum = answerNum;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> hashMap) {

        ImageView photo = holder.getView(R.id.ask_item_photo);
        TextView name = holder.getView(R.id.ask_item_name);
        TextView info = holder.getView(R.id.ask_item_info);
        TextView userclass = holder.getView(R.id.ask_item_class);
        final TextView votenum = holder.getView(R.id.ask_item_votenum);
        final TextView vote = holder.getView(R.id.ask_item_vote);

        name.setText(String.valueOf(hashMap.get("topic")));
        userclass.setText(String.valueOf(hashMap.get("remark")));
        info.setText(String.valueOf(hashMap.get("description")));
        final List<Map<String, Object>> choiceList = (List<Map<String, Object>>) hashMap.get("choiceList");

        if (choiceList != null && choiceList.size() > 0) {
            final Map<String, Object> first = choiceList.get(0);
            // Only the first choice is read; with a null or empty choiceList, the image, the count
            // and the row click are left as they were.
            String itemImg = Constant.IMAGE_URL + first.get("img");
            String choiceNum = String.valueOf(first.get("choiceNum"));
            votenum.setText("投票:" + choiceNum);

            // The tag remembers which URL this recycled ImageView last asked for, so rebinding the
            // same row does not start the same load again.
            if (photo.getTag() == null || !photo.getTag().equals(itemImg)) {
                photo.setTag(itemImg);
                ImageLoader.getInstance().displayImage(itemImg, photo);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, HtmlActivity.class);
                    intent.putExtra("title", String.valueOf(hashMap.get("topic")));
                    intent.putExtra("url", mContext.getString(R.string.baseUrl) + "rest/mobilequest/showPX?choiceId=" + String.valueOf(first.get("id")));
                    mContext.startActivity(intent);
                }
            });
        }

        boolean isVote;
        // A missing "voted" entry unboxes null and throws, and so does a non-boolean value; both
        // fall back to false and store it, so the cast in the click handler succeeds later.
        try {
            isVote = (boolean) hashMap.get("voted");
        } catch (Exception e) {
            isVote = false;
            hashMap.put("voted", false);
        }

        if (isVote) {
            vote.setBackgroundResource(R.mipmap.btn_ask_vote_cancel);
        } else {
            vote.setBackgroundResource(R.mipmap.btn_ask_vote);
        }

        if ("0".equals(answerNum)) {
            vote.setVisibility(View.VISIBLE);
        } else {
            vote.setVisibility(View.INVISIBLE);
        }

        vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(answerNum)) {
                    boolean isVote = (boolean) hashMap.get("voted");
                    if (isVote) {
                        vote.setBackgroundResource(R.mipmap.btn_ask_vote_cancel);
                    } else {
                        vote.setBackgroundResource(R.mipmap.btn_ask_vote);
                    }

                    // notifyDataSetChanged makes convert run again, and convert then picks the
                    // background from the flipped flag stored here.
                    hashMap.put("voted", !isVote);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showMessage(mContext.getString(R.string.msg_error_asked));
                }
            }
        });
    }

    public String getAnswerNum() {
        return answerNum;
    }

    /**
     * Takes effect on the next bind and on the next tap, since the listeners read the field and
     * not a copy.
     */
    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }
}
