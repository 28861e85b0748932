/*
 * Shows each ScoreModel as one score_list_item row with its source, score and time passed straight
 * to setText.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.ScoreModel;

import java.util.List;

public class ScoreModelAdapter extends CommonAdapter<ScoreModel> {

    public ScoreModelAdapter(Context context, List<ScoreModel> itemList) {
        super(context, itemList, R.layout.score_list_item);
    }

    @Override
    public void convert(ViewHolder holder, ScoreModel scoreModel) {
        holder.setText(R.id.score_from, scoreModel.getScoreFrom());
        holder.setText(R.id.score, scoreModel.getScore());
        holder.setText(R.id.score_time, scoreModel.getTime());
    }
}
