package app.extras;

/** Extra facts handed to a view-model factory along with the model class. */
public class ModelExtras {
}
