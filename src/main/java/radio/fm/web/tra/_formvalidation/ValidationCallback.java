package radio.fm.web.tra._formvalidation;

/** Shows the error of a field that failed its check. */
public interface ValidationCallback {
    void execute(ValidationHolder validationHolder);
}
