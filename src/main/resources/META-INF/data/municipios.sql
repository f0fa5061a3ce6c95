-- UFs and municipalities of the default operator that the installers look up; rows already there are kept.
INSERT INTO core_province (id, type, operatorId, provinceCode, provinceName)
SELECT NEXT VALUE FOR hibernate_sequence, 'P', o.id, u.code, u.name FROM core_operator o,
	(VALUES ('PR', 'Paraná'), ('SC', 'Santa Catarina'), ('SP', 'São Paulo')) u(code, name)
WHERE o.operatorName = 'DEFAULT'
	AND NOT EXISTS (SELECT 1 FROM core_province p WHERE p.operatorId = o.id AND p.provinceCode = u.code);
INSERT INTO core_province (id, type, operatorId, provinceCode, provinceName, parentId)
SELECT NEXT VALUE FOR hibernate_sequence, 'M', o.id, m.code, m.name, uf.id FROM core_operator o,
	(VALUES ('4106902', 'Curitiba', 'PR'), ('4113700', 'Londrina', 'PR'), ('4205407', 'Florianópolis', 'SC'),
		('3550308', 'São Paulo', 'SP')) m(code, name, uf), core_province uf
WHERE o.operatorName = 'DEFAULT' AND uf.operatorId = o.id AND uf.provinceCode = m.uf
	AND NOT EXISTS (SELECT 1 FROM core_province p WHERE p.operatorId = o.id AND p.provinceCode = m.code);
