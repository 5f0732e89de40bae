package unnamed

/**
 * 套餐配置名称到标题资源的映射表
 */
val CONFIG_TITLES: Map<String, Int> = mapOf(
    "emergency" to R.string.home_security_emergent_connect,
    "camera_ai_service_bind" to R.string.hs_camera_ai_smart,
    "camera_cloud_storage_service_bind" to R.string.hs_security_setting_video_cloud_stoage,
    "security_code" to R.string.hs_security_code,
    "nl_mc_config" to R.string.hs_nl_mc_config,
    "nl_mc_location" to R.string.hs_nl_mc_location,
    "nl_mc_protocol" to R.string.hs_nl_mc_protocol,
    "open_nl_mc_service" to R.string.hs_open_nl_mc_service,
    "homesecurity_mc_config" to R.string.hs_homesecurity_mc_config,
    "homesecurity_mc_protocol" to R.string.hs_homesecurity_mc_protocol,
    "open_homesecurity_mc_service" to R.string.hs_open_homesecurity_mc_service
)
