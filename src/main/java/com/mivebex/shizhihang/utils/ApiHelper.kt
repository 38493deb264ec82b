package com.mivebex.shizhihang.utils

import com.alibaba.fastjson.JSON
import com.mivebex.shizhihang.base.BaseActivity
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.model.ProductBean
import com.mivebex.shizhihang.pdu.base.ApiResult
import com.mivebex.shizhihang.pdu.base.BaseUnitFragment
import com.mivebex.shizhihang.units.do_exercises.page.DoExercisesActivity

/**
 * Server calls shared by several pages, made through the page that asks for them.
 */
class ApiHelper private constructor(private val doApi: (String, String, ApiResult) -> Unit) {

    /**
     * One overload per page type. Each routes the call through that page's own doApi, so the
     * request and its result stay with the page.
     */
    companion object {
        fun getInstance(fragment: BaseUnitFragment): ApiHelper =
            ApiHelper { url, params, result -> fragment.doApi(url, params, result) }

        fun getInstance(activity: BaseActivity): ApiHelper =
            ApiHelper { url, params, result -> activity.doApi(url, params, result) }

        fun getInstance(fragment: BaseFragment): ApiHelper =
            ApiHelper { url, params, result -> fragment.doApi(url, params, result) }
    }

    /**
     * Fetches the exercise config for {type, no, title, ...} (do_exercises/config) and opens it as the current exercise.
     */
    fun toExercise(routeHelper: RouteHelper, params: Map<String, Any>) {
        // Only the rt.d.data part reaches the exercise page. When it is absent, the page gets "".
        doApi("do_exercises/config", JSON.toJSONString(params), ApiResult { response ->
            DoExercisesActivity.open(routeHelper, JsonUtil.getJsonData(response, "rt.d.data"))
        })
    }

    /**
     * Collects the product, or drops it from the collection (the server keeps p.user.collect.<type>).
     */
    fun collect(product: ProductBean, result: ApiResult) {
        // The same request serves both adding and dropping. Only no and type are sent, so the
        // server decides which one happens.
        doApi("user_center/collect", JSON.toJSONString(mapOf("no" to product.no, "type" to product.type)), result)
    }

    /**
     * Adds the product to the user's browsing history.
     */
    fun addHistoryQueue(product: ProductBean) {
        // The result is ignored.
        doApi("user_center/history", JSON.toJSONString(mapOf("no" to product.no, "type" to product.type)), ApiResult { })
    }
}
