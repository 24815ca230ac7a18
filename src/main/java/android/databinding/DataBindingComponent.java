package android.databinding;

/**
 * What the data-binding compiler generates for this app: the app's binding adapters are all
 * static, so the component declares no getters.
 */
public interface DataBindingComponent {
}
