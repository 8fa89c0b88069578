package unnamed;

/** Tipo de aparelho, como a tela de ajustes mostra. */
public enum TipoDispositivo {
    CELULAR("Celular"),
    TABLET("Tablet"),
    TV("TV / Box");

    public final String label;

    TipoDispositivo(String label) {
        this.label = label;
    }
}
