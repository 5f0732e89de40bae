/*
 * Lists every config of the current home's enabled skills, joined with the setting params the
 * server returns, and opens a config's page on a tap. onCreate only sets up an empty RecyclerView.
 * Each onResume launches a fresh load on the main scope and fills a new adapter. onDestroy cancels
 * that scope, so a load still waiting never delivers its result.
 */
package com.tuya.smart.homearmed.alarm.packageskill

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tuya.smart.homearmed.data.service.ISkillService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.HomeDeviceHelper
import unnamed.PageRouter
import unnamed.R
import unnamed.SecuritySkillManager
import unnamed.ServiceConfigAdapter
import unnamed.SkillConfigWithParamBean
import unnamed.SkillServiceImpl
import unnamed.ToastHelper

/**
 * The current home's service settings: the configs of the enabled skills, each with the status and
 * the params of its setting; a row opens the config's page.
 */
class PackageServiceSettingActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private val skillService: ISkillService = SkillServiceImpl()
    private val list by lazy { RecyclerView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hs_service_setting)
        list.layoutManager = LinearLayoutManager(this)
        setContentView(list)
    }

    // Statuses are read again on each return, as a config's page may have set it.
    override fun onResume() {
        super.onResume()
        launch {
            // A failed load only shows the server's message as a toast and leaves the previous
            // rows in place.
            skillService.getSettingConfigs(HomeDeviceHelper.getHomeId(), true).executeResponse(onError = { _, message ->
                ToastHelper.show(this@PackageServiceSettingActivity, message)
            }) { params ->
                val configs = SecuritySkillManager.enabledSkillConfigs.flatMap { (skillName, configs) ->
                    configs.map { config ->
                        val param = params?.firstOrNull { it.configName == config.configName }
                        // A config with no param of the same configName gets null params and
                        // status 0; when several params share a name, the first one wins.
                        SkillConfigWithParamBean(config, param?.params, skillName).apply { status = param?.status ?: 0 }
                    }
                }.distinct()
                // Every load builds a new adapter, so the rows always show the last response.
                list.adapter = ServiceConfigAdapter(configs) { bean, title ->
                    PageRouter.open(this@PackageServiceSettingActivity, bean.config.router, Bundle().apply {
                        putString("title", title)
                        // Each param becomes a string extra: a value 3 goes in as "3", and a null
                        // value as a null string.
                        bean.params?.forEach { (key, value) -> putString(key, value?.toString()) }
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a load still in flight from touching the destroyed page.
        cancel()
    }
}
