/*
 * Handles the result of the category request for CategoryActivity. The loading indicator is hidden
 * on success and on failure. A non-null body replaces the shown categories and is saved as text
 * under "category". The error view appears only when no categories are shown yet, so categories
 * already on screen stay visible after a failed refresh.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v2.net.JsonHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类数据的网络请求回调
 */
class CategoryCallback implements Callback<com.google.gson.JsonObject> {
    final CategoryActivity activity;

    CategoryCallback(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        activity.hideLoading();
        if (response.isSuccessful()) {
            com.google.gson.JsonObject jsonArray = response.body();
            if (jsonArray != null) {
                activity.updateCategories(jsonArray);
                // 缓存Json至本地
                JsonHelper.saveTextAsync(jsonArray.toString(), "category");
            }
        } else if (activity.categories.isEmpty()) {
            activity.showErrorView();
        }
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
        activity.hideLoading();
        if (activity.categories.isEmpty()) {
            activity.showErrorView();
        }
    }
}
