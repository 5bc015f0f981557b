introscope.agent.apache.nio.disable=false
