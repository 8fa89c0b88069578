package unnamed;

import kotlin.jvm.functions.Function0;

/** Número fixo de colunas para a grade de parecidos do detalhe. */
public final class SpanSizer implements Function0<Integer> {
    public final int columns;

    public SpanSizer(int columns) {
        this.columns = columns;
    }

    @Override
    public final Integer invoke() {
        return this.columns;
    }
}
