// Stand-in for the security SDK's service-plan bean.
package com.tuya.smart.tysecurity.bean

class ServicePlanBean(var commodityCode: String = "")
