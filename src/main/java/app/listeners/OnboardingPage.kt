package app.listeners

/** The pages of the onboarding flow, in the order they can appear. */
enum class OnboardingPage {
    /**
     * Declaration order is the flow order, so insert a new page where it appears in the flow.
     */
    WELCOME, SMS, NOTIF, DND, BATTERY, FSI, PRO_CONSENT, PRO_LOC_FOREGROUND, PRO_LOC_BACKGROUND, PRO_SMS_SEND, MFR, TEST, DONE
}
