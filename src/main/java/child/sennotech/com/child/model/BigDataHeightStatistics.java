package child.sennotech.com.child.model;

import java.util.List;

/**
 * Reference heights by age for boys and girls, read from assets/height.json:
 * {"male":[{"age":6,"height":117.7},...],"female":[...]} (age in years, height in cm).
 */
public class BigDataHeightStatistics {
    private List<MaleBean> male;
    private List<FemaleBean> female;

    public List<MaleBean> getMale() {
        return male;
    }

    public List<FemaleBean> getFemale() {
        return female;
    }

    public static class MaleBean {
        private int age;
        private float height;

        public int getAge() {
            return age;
        }

        public float getHeight() {
            return height;
        }
    }

    public static class FemaleBean {
        private int age;
        private float height;

        public int getAge() {
            return age;
        }

        public float getHeight() {
            return height;
        }
    }
}
