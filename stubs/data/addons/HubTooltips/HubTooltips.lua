HubTooltips = {}
