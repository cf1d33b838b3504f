package pageindicator.value;

/** A set of values one indicator animation step produces (the app/state/model holders implement it). */
public interface AnimationValue {
}
