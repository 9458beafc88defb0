package app.listeners

/** Sub-state of the onboarding test-alarm page. */
enum class OnboardingStep { READY, PLAYING, ASKING }
