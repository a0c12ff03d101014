HubMapPins = { pins = {} }
