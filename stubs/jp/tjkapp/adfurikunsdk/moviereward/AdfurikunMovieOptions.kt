// Stands in for the adfurikun SDK's user options shared by every network: consent, sound, the user's age and gender
package jp.tjkapp.adfurikunsdk.moviereward

object AdfurikunMovieOptions {

    var hasUserConsent = false

    // read both as a property and as getCommonUserAge()
    @get:JvmName("userAge")
    var commonUserAge = 0

    var soundStatus = AdfurikunSdk.Sound.DEFAULT
        @JvmName("soundStatus") get

    var commonUserGender = AdfurikunSdk.Gender.OTHER
        @JvmName("userGender") get

    fun getCommonUserAge(): Int = commonUserAge

    fun getSoundStatus(): AdfurikunSdk.Sound = soundStatus

    fun getCommonUserGender(): AdfurikunSdk.Gender = commonUserGender
}
