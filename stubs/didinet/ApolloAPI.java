/*
 * Stand-in (didinet): the network engine's view of the remote toggles.
 */
package didinet;

/**
 * Toggle.NONE is off, with an empty name, a log rate of 0 and Experiment.NONE, which gives back
 * each default it is asked for.
 */
public interface ApolloAPI {

    Toggle getToggle(String key, boolean defaultValue);

    Toggle getToggle(String key);

    interface Toggle {
        Toggle NONE = new Toggle() {
            @Override
            public boolean allow() {
                return false;
            }

            @Override
            public Experiment getExperiment() {
                return Experiment.NONE;
            }

            @Override
            public Integer getLogRate() {
                return 0;
            }

            @Override
            public String getName() {
                return "";
            }
        };

        boolean allow();

        Experiment getExperiment();

        Integer getLogRate();

        String getName();
    }

    interface Experiment {
        Experiment NONE = new Experiment() {
            @Override
            public <T> T getParam(String paramName, T defaultValue) {
                return defaultValue;
            }

            @Override
            public String getTestKey() {
                return "";
            }
        };

        <T> T getParam(String paramName, T defaultValue);

        String getTestKey();
    }
}
