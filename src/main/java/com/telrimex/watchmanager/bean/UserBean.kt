/*
 * Mutable user profile: personal details, goals, the bound device's MAC address and account
 * credentials. Its defaults give a complete profile before any real data is set, and every goal is
 * kept as a String.
 */
package com.telrimex.watchmanager.bean

class UserBean {

    var name: String = "ouwear"
    var sex: Int = 0
    var birthday: String = "2010/10"
    /**
     * Height and weight carry unit suffixes, so any numeric use has to strip them first.
     */
    var height: String = "150cm"
    var weight: String = "35kg"
    var targetStep: String = "10000"
    var targetCalorie: String = "200"
    var targetDistance: String = "3000"
    var targetSleep: String = "480"
    var targetSportTime: String = "90"

    /**
     * Stays empty until a device is bound.
     */
    var bindDeviceMac: String = ""

    var account: String = ""

    var countryCode: String = ""
    var token: String = ""
    var expiresIn: Long = 0
    var avatarUrl: String = ""
    var localAvatarPath: String = ""

    var email: String = ""
    var userId: String = ""

    /**
     * Lists every field, including token, in declaration order.
     */
    override fun toString(): String {
        return "UserBean(name='$name', sex=$sex, birthday='$birthday', height='$height', weight='$weight', targetStep='$targetStep', targetCalorie='$targetCalorie', targetDistance='$targetDistance', targetSleep='$targetSleep', targetSportTime='$targetSportTime', bindDeviceMac='$bindDeviceMac', account='$account', countryCode='$countryCode', token='$token', expiresIn=$expiresIn, avatarUrl='$avatarUrl', localAvatarPath='$localAvatarPath', email='$email', userId='$userId')"
    }


}
