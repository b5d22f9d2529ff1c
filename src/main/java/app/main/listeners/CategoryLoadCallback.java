/*
 * Handles the token response: on HTTP 200 it builds a bearer header, rebuilds the activity's API
 * service against the category URL, and requests the category list. The nested callback appends
 * every returned model to mainActivity.categoryList, then fills mainActivity.typeList with an
 * "All" entry followed by one entry per distinct category name, and hands typeList to
 * setupCategoryTabs. Non-200 responses and failures at either stage are ignored, so no tabs are
 * built in those cases.
 */
package app.main.listeners;

import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.Example;
import com.online_video.catlistmodel;
import com.online_video.tokenclass;
import com.dordavia.Splash_activity;
import com.dordavia.model.bean.TypeBean;
import com.valnotec.master.Main_activity;

import java.util.ArrayList;
import java.util.List;

import app.core.util.helpers.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryLoadCallback implements  Callback<tokenclass> {

    /**
     * The activity whose apiService, categoryList and typeList this callback writes to.
     */
    public final Main_activity mainActivity;

    public CategoryLoadCallback(Main_activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(Call<tokenclass> call, Response<tokenclass> response) {
        if (response.code() == 200) {
            tokenclass token = response.body();
            // A token "abc" gives the header value "Bearer abc".
            String serverTokenCat = AppUtils.newBuilder("Bearer ").append(token.getToken()).toString();
            // The client is built from categoryUrl at response time, so that static field
            // must be set before the token call returns.
            mainActivity.apiService = APIClient.getClient(Splash_activity.categoryUrl).create(APIInterface.class);
            mainActivity.apiService.catgorytotal(serverTokenCat).enqueue(new Callback<Example>() {
                @Override
                public void onFailure(Call<Example> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<Example> call, Response<Example> response) {
                    if (response.code() == 200) {
                        Example list = response.body();
                        for (catlistmodel model : list.getData()) {
                            // Models are appended, not replaced, so a repeated load duplicates
                            // categoryList, and typeList gains a second "All".
                            mainActivity.categoryList.add(model);
                        }



                        // Builds one entry per distinct category, preceded by "All".
                        List<String> names = new ArrayList<String>();
                        TypeBean ty = new TypeBean();
                        ty.name = "All";
                        // "All" gets id "0" and no thumbnail, unlike the entries built from server
                        // models.
                        ty.id = "0";
                        ty.imagethuimb = null;
                        mainActivity.typeList.add(ty);

                        // Scans all of categoryList, including models kept from earlier loads, but
                        // names is local, so duplicates are removed only within this pass. For
                        // example, categories News, Sports, News yield All, News, Sports, and each
                        // entry takes its id and thumbnail from the first model with that name.
                        for (int r = 0; r < mainActivity.categoryList.size(); r++) {
                            if (!names.contains(mainActivity.categoryList.get(r).getCategory())) {
                                names.add(mainActivity.categoryList.get(r).getCategory());
                                TypeBean typ1 = new TypeBean();
                                typ1.name = mainActivity.categoryList.get(r).getCategory();
                                typ1.id = mainActivity.categoryList.get(r).getIndexNumber();
                                typ1.imagethuimb = mainActivity.categoryList.get(r).imagethuimb();

                                mainActivity.typeList.add(typ1);
                            }
                        }
                        // Runs only inside the 200 branch, after typeList has been filled.
                        mainActivity.setupCategoryTabs(mainActivity.typeList);
                    }
                }
            });

        }
    }

    @Override
    public void onFailure(Call<tokenclass> call, Throwable t) {
    }

}
