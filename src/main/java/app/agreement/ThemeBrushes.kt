package app.agreement

/**
 * The two button brushes the notice and input dialogs use.
 */
object ThemeBrushes {
    val primary = ThemeColors.primaryGradient
    val teal = ThemeColors.tealGradient
}
