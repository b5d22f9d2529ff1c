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

/**
 * Fetches a bearer token and then loads the category list. It appends results to the activity's
 * lists and passes the deduplicated categories to showCategories.
 */
public class CategoryLoadCallback implements  q.e_2<tokenclass> {

    public final Main_activity mainActivity;

    public CategoryLoadCallback(Main_activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void b(q.c_2<tokenclass> call, q.r<tokenclass> response) {
        // Only HTTP 200 proceeds; other statuses and failures are dropped silently, so categories
        // never load.
        if (response.a.c == 200) {
            tokenclass token = response.b;
            // For example, token "abc" gives the header "Bearer abc".
            String serverTokenCat = AppUtils.newBuilder("Bearer ").append(token.getToken()).toString();
            // The client is built from videoCategoryUrl at response time, so that static field
            // must be set before the token call returns.
            mainActivity.apiInterface = APIClient.getClient(Splash_activity.videoCategoryUrl).b(APIInterface.class);
            mainActivity.apiInterface.catgorytotal(serverTokenCat).G(new q.e_2<Example>() {
                @Override
                public void a(q.c_2<Example> call, Throwable t) {
                    String message = "onFailure: " + t;
                }

                @Override
                public void b(q.c_2<Example> call, q.r<Example> response) {
                    if (response.a.c == 200) {
                        Example list = response.b;
                        for (catlistmodel model : list.getData()) {
                            // Models are appended, not replaced, so a repeated load duplicates
                            // categoryModels, and categoryTypes gains a second "All".
                            mainActivity.categoryModels.add(model);
                        }



                        // Builds one entry per distinct category, preceded by "All".
                        List<String> names = new ArrayList<String>();
                        TypeBean ty = new TypeBean();
                        ty.name = "All";
                        ty.id = "0";
                        ty.imagethuimb = null;
                        mainActivity.categoryTypes.add(ty);

                        for (int r = 0; r < mainActivity.categoryModels.size(); r++) {
                            // Deduplication is by category name, and the first model seen supplies
                            // the id and thumbnail. For example, models with categories A, B, A
                            // give All, A, B.
                            if (!names.contains(mainActivity.categoryModels.get(r).getCategory())) {
                                names.add(mainActivity.categoryModels.get(r).getCategory());
                                TypeBean typ1 = new TypeBean();
                                typ1.name = mainActivity.categoryModels.get(r).getCategory();
                                typ1.id = mainActivity.categoryModels.get(r).getIndexNumber();
                                typ1.imagethuimb = mainActivity.categoryModels.get(r).imagethuimb();

                                mainActivity.categoryTypes.add(typ1);
                            }
                        }
                        mainActivity.showCategories(mainActivity.categoryTypes);
                    }
                }
            });

        }
    }

    @Override
    public void a(q.c_2<tokenclass> call, Throwable t) {
        String message = "onFailure: " + t;
    }

}
