package child.sennotech.com.child.model;

/**
 * Response of gaitReports/recent/{kidId}: the child's recent gait tests, each a group of rated
 * positions with their risk level, in the shape of BodyTestBean; the levels are high, low or
 * extreme_low.
 */
public class GaitTestBean extends BodyTestBean {
}
