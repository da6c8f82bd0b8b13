/*
 * Holds two ComposableLambda instances that are created once, when the class loads. contentLambda
 * wraps AgreementLabelLambda.agreeLabel and previewLambda wraps disagreeLabel, each under a fixed
 * key and with tracking turned off.
 */
package app.agreement;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeLambdas {
    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(1463465655,
            false,
            AgreementLabelLambda.agreeLabel);

    public static final ComposableLambda previewLambda = ComposableLambdaKt.composableLambdaInstance(166261294,
            false,
            AgreementLabelLambda.disagreeLabel);

}
