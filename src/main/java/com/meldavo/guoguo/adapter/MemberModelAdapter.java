/*
 * Lists class members, each row showing a relation label, a name and a cover image loaded by
 * AbImageLoader from Constant.IMAGE_URL2. Both constructors read the signed-in user stored in
 * preferences under "user" and keep its id. getItemViewType combines that id, the isHeadTeacher
 * flag and the roles to sort rows into five view types. convert fills every row the same way
 * whatever its type.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.MemberModel;
import com.meldavo.guoguo.model.User;
import com.meldavo.guoguo.utils.Constant;
import com.meldavo.guoguo.utils.PreferencesUtils;

import java.util.List;

public class MemberModelAdapter extends CommonAdapter<MemberModel> {

    private User user;

    /**
     * Stays null when no user is stored, and then every row is type 0.
     */
    private String userid;

    private boolean isHeadTeacher;

    AbImageLoader imageLoader;

    public MemberModelAdapter(Context context, List<MemberModel> itemList) {
        super(context, itemList, R.layout.teacher_member_list_item);
        imageLoader = AbImageLoader.getInstance(context);

        user = (User) PreferencesUtils.getObject(context, "user");
        if (user != null) {
            userid = user.getUserId();
        }
    }

    /**
     * Same setup as the two-argument constructor, but it also sets whether rows are typed by role.
     */
    public MemberModelAdapter(Context context, List<MemberModel> itemList, boolean isHeadTeacher) {
        super(context, itemList, R.layout.teacher_member_list_item);
        this.isHeadTeacher = isHeadTeacher;
        imageLoader = AbImageLoader.getInstance(context);

        user = (User) PreferencesUtils.getObject(context, "user");
        if (user != null) {
            userid = user.getUserId();
        }
    }

    public void setIsHeadTeacher(boolean isHeadTeacher) {
        this.isHeadTeacher = isHeadTeacher;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than the highest value getItemViewType returns, which is 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        int type = 0;

        // Type 0 covers lists that are not a head teacher's, a missing user and the signed-in
        // user's own row. A trteacher viewer gets type 4 for every other row. Otherwise the
        // member's role gives 1, 2 or 3, and any other role stays 0.
        if (isHeadTeacher && userid != null) {
            MemberModel memberModel = mDatas.get(position);
            if (!userid.equals(memberModel.getId())) {
                if ("trteacher".equals(user.getRoleCode())) {
                    type = 4;
                } else {
                    if ("teacher".equals(memberModel.getRole())) {
                        type = 1;
                    } else if ("headparent".equals(memberModel.getRole())) {
                        type = 2;
                    } else if ("parent".equals(memberModel.getRole())) {
                        type = 3;
                    }
                }
            }
        }

        return type;
    }

    @Override
    public void convert(ViewHolder holder, MemberModel memberModel) {

        // Any role other than parent or headparent, including null, gets the teacher label.
        String role = null;

        if ("parent".equals(memberModel.getRole())) {
            role = "家长";
        } else if ("headparent".equals(memberModel.getRole())) {
            role = "委托家长";
        } else {
            role = "老师";
        }

        holder.setText(R.id.relation, role);
        holder.setText(R.id.name, memberModel.getName());
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        imageLoader.display(imageView, Constant.IMAGE_URL2 + memberModel.getCoverImg());

    }

}
