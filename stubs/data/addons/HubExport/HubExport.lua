HubExport = {}
EVENT_MANAGER:RegisterForEvent("HubExport", EVENT_ADD_ON_LOADED, function() HubExport.loaded = true end)
